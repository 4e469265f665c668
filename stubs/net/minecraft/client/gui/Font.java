// Stand-in of the host (Minecraft): the GUI font; the stand-in renderer prints text instead of drawing it.
package net.minecraft.client.gui;

public final class Font {
}

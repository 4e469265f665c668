// Stand-in of the host (Minecraft): chat colours.
package net.minecraft;

public enum ChatFormatting {
	GREEN
}

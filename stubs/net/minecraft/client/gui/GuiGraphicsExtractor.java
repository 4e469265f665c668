// Stand-in of the host (Minecraft's renderer): prints each drawing call of a frame instead of drawing it.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Prints each drawing call instead of drawing it, and marks a blit texture missing when the
 * client's texture manager lacks it.
 */
public final class GuiGraphicsExtractor {
	private final Minecraft client;

	public GuiGraphicsExtractor(Minecraft client) {
		this.client = client;
	}

	public void fill(int x0, int y0, int x1, int y1, int color) {
		System.out.printf("  fill %d,%d to %d,%d #%08X%n", x0, y0, x1, y1, color);
	}

	public void blit(String pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
		this.blit(pipeline, texture, x, y, u, v, width, height, textureWidth, textureHeight, -1);
	}

	public void blit(String pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight, int color) {
		String state = this.client.getTextureManager().has(texture) ? "registered" : "missing texture";
		System.out.printf("  blit %s (%s) at %d,%d size %dx%d tint #%08X%n", texture, state, x, y, width, height, color);
	}

	public void centeredText(Font font, Component text, int x, int y, int color) {
		System.out.printf("  text \"%s\" centred at %d,%d #%08X%n", text.getString(), x, y, color);
	}
}

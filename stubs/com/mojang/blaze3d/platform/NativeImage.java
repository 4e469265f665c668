// Stand-in of the host (Minecraft): a decoded image (PNG or JPEG, through javax.imageio).
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public record NativeImage(BufferedImage pixels) {
	public static NativeImage read(byte[] data) throws IOException {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
		if (image == null) {
			throw new IOException("Not a PNG or JPEG image");
		}
		return new NativeImage(image);
	}
}

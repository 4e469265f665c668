// Stand-in of the host (Minecraft): a texture made from a decoded image.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Supplier;

public record DynamicTexture(Supplier<String> label, NativeImage image) {
}

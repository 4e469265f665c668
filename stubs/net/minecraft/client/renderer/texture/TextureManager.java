// Stand-in of the host (Minecraft): the client's registered textures, by id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class TextureManager {
	private final Map<Identifier, DynamicTexture> textures = new HashMap<>();

	public void register(Identifier id, DynamicTexture texture) {
		this.textures.put(id, texture);
	}

	public void release(Identifier id) {
		this.textures.remove(id);
	}

	public boolean has(Identifier id) {
		return this.textures.containsKey(id);
	}
}

// Stand-in of the host (Minecraft): chat text; a translatable key is looked up in its mod's en_us.json.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.ChatFormatting;

/**
 * translatable resolves at once from assets/<text before the first dot>/lang/en_us.json and
 * otherwise keeps the key, while withStyle drops the style.
 */
public final class Component {
	private final String text;

	private Component(String text) {
		this.text = text;
	}

	public static Component literal(String text) {
		return new Component(text);
	}

	public static Component translatable(String key) {
		String path = "/assets/" + key.substring(0, Math.max(0, key.indexOf('.'))) + "/lang/en_us.json";
		try (InputStream in = Component.class.getResourceAsStream(path)) {
			JsonObject lang = in == null ? new JsonObject() : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			return new Component(lang.has(key) ? lang.get(key).getAsString() : key);
		} catch (IOException exception) {
			return new Component(key);
		}
	}

	public Component withStyle(ChatFormatting style) {
		return this;
	}

	public String getString() {
		return this.text;
	}
}

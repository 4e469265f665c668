// Stand-in of the host (Minecraft): sound events read from the selected packs' sounds.json; playing and stopping are printed.
package net.minecraft.client.sounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;

/**
 * Maps each event in a selected pack's sounds.json to the .ogg of its first listed sound only,
 * with later packs overwriting earlier ones, and prints play and stop instead of playing audio;
 * Minecraft picks among all listed sounds by weight.
 */
public final class SoundManager {
	private final String client;
	private final Map<Identifier, Path> files = new HashMap<>();

	public SoundManager(String client) {
		this.client = client;
	}

	public void reload(Path packFolder, Collection<String> selected) {
		this.files.clear();
		for (String pack : selected) {
			Path assets = packFolder.resolve(pack.substring(pack.indexOf('/') + 1)).resolve("assets");
			try (Stream<Path> namespaces = Files.isDirectory(assets) ? Files.list(assets) : Stream.empty()) {
				for (Path namespace : namespaces.filter(folder -> Files.isRegularFile(folder.resolve("sounds.json"))).toList()) {
					JsonObject events = JsonParser.parseString(Files.readString(namespace.resolve("sounds.json"))).getAsJsonObject();
					events.entrySet().forEach(event -> {
						JsonElement sound = event.getValue().getAsJsonObject().getAsJsonArray("sounds").get(0);
						Identifier name = Identifier.parse(sound.isJsonObject() ? sound.getAsJsonObject().get("name").getAsString() : sound.getAsString());
						this.files.put(Identifier.fromNamespaceAndPath(namespace.getFileName().toString(), event.getKey()), assets.resolve(name.namespace()).resolve("sounds").resolve(name.path() + ".ogg"));
					});
				}
			} catch (IOException exception) {
				throw new UncheckedIOException(exception);
			}
		}
	}

	public void play(SoundInstance sound) {
		Path file = this.files.get(sound.getLocation());
		System.out.println("  " + this.client + ": sound play " + sound.getLocation() + (sound.isLooping() ? " (looping)" : "") + " -> " + (file != null && Files.exists(file) ? file : "no sound file"));
	}

	public void stop(SoundInstance sound) {
		System.out.println("  " + this.client + ": sound stop " + sound.getLocation());
	}
}

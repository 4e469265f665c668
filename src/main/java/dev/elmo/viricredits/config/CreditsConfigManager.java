/*
 * Loads the credits config from a JSON file under the server directory and writes the defaults
 * there when the file is absent. It also serializes the in-memory config to JSON on request. Every
 * load path ends in normalize, which fills missing parts and clamps values. After that, the
 * timeline and screen can rely on a non-empty scene list sorted by start time.
 */
package dev.elmo.viricredits.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import dev.elmo.viricredits.ViriCredits;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;

import net.minecraft.server.MinecraftServer;

public final class CreditsConfigManager {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final String CONFIG_FILE = "config/viricredits.json";

	private final Path path;
	/**
	 * Starts as the defaults so config() has a value before reload runs.
	 */
	private CreditsConfig config = CreditsConfig.defaults();

	public CreditsConfigManager(MinecraftServer server) {
		this.path = server.getFile(CONFIG_FILE);
	}

	public CreditsConfig config() {
		return this.config;
	}

	/**
	 * Serializes the normalized config held in memory, not the file text.
	 */
	public String json() {
		return GSON.toJson(this.config);
	}

	public void reload() {
		if (!Files.exists(this.path)) {
			this.config = CreditsConfig.defaults();
			this.normalize();
			this.save();
			return;
		}

		try (Reader reader = Files.newBufferedReader(this.path)) {
			CreditsConfig loaded = GSON.fromJson(reader, CreditsConfig.class);
			// Gson returns null for an empty file, which is treated like a missing one but is not
			// rewritten.
			this.config = loaded == null ? CreditsConfig.defaults() : loaded;
			this.normalize();
		} catch (IOException | JsonSyntaxException exception) {
			// On a read or syntax error, the previous config is kept and normalized again.
			ViriCredits.LOGGER.error("Failed to load ViriSMP credits config. Keeping current config.", exception);
			this.normalize();
		}
	}

	private void save() {
		try {
			Files.createDirectories(this.path.getParent());
			try (Writer writer = Files.newBufferedWriter(this.path)) {
				GSON.toJson(this.config, writer);
			}
		} catch (IOException exception) {
			ViriCredits.LOGGER.error("Failed to save default ViriSMP credits config.", exception);
		}
	}

	private void normalize() {
		if (this.config == null) {
			this.config = CreditsConfig.defaults();
		}
		if (this.config.settings == null) {
			this.config.settings = new Settings();
		}
		// An empty list would break getFirst and getLast in the timeline, so the defaults fill it.
		if (this.config.scenes == null || this.config.scenes.isEmpty()) {
			this.config.scenes = CreditsConfig.defaultScenes();
		}

		this.config.scenes.removeIf(scene -> scene == null);
		// The sort key clamps negatives, so a scene at -3 sorts with those at 0. List.sort is
		// stable, so scenes with equal starts keep their file order.
		this.config.scenes.sort(Comparator.comparingDouble(scene -> Math.max(0.0D, scene.atSeconds)));
		this.config.scenes.forEach(scene -> {
			scene.atSeconds = Math.max(0.0D, scene.atSeconds);
			// A duration of at least 0.5 s keeps sceneProgress from dividing by zero.
			scene.durationSeconds = Math.max(0.5D, scene.durationSeconds);
			scene.type = scene.type == null || scene.type.isBlank() ? "text" : scene.type;
			scene.title = scene.title == null ? "" : scene.title;
			scene.subtitle = scene.subtitle == null ? "" : scene.subtitle;
			if (scene.lines == null) {
				scene.lines = new ArrayList<>();
			}
			if (scene.backgroundImages == null) {
				scene.backgroundImages = new ArrayList<>();
			}
			// The same floor keeps the image slot division in the scroll background from dividing
			// by zero.
			scene.backgroundImageDurationSeconds = Math.max(0.5D, scene.backgroundImageDurationSeconds);
			scene.backgroundAlpha = Math.max(0.0D, Math.min(1.0D, scene.backgroundAlpha));
			scene.scrollImageWidth = Math.max(16, scene.scrollImageWidth);
			scene.scrollImageHeight = Math.max(16, scene.scrollImageHeight);
		});
	}
}

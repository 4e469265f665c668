/*
 * Turns the credits JSON sent by the server into a CreditsConfig that the credits screen can use
 * without null checks. parse deserializes with Gson and then normalize fills in missing parts and
 * clamps numbers in place, so every returned scene has a type, non-null strings and lists, and
 * durations within bounds. Malformed JSON is logged and replaced by the defaults rather than
 * thrown, so opening credits never fails on bad input.
 */
package dev.elmo.viricredits.client;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import dev.elmo.viricredits.ViriCredits;
import dev.elmo.viricredits.config.CreditScene;
import dev.elmo.viricredits.config.CreditsConfig;
import dev.elmo.viricredits.config.Settings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Objects;

public final class ClientConfigParser {
	private static final Gson GSON = new Gson();

	private ClientConfigParser() {
	}

	/**
	 * A null Gson result is swapped for the defaults before normalizing. Only JsonSyntaxException
	 * is caught; other runtime exceptions reach the caller.
	 */
	public static CreditsConfig parse(String json) {
		try {
			CreditsConfig config = GSON.fromJson(json, CreditsConfig.class);
			return normalize(config == null ? CreditsConfig.defaults() : config);
		} catch (JsonSyntaxException exception) {
			ViriCredits.LOGGER.error("Failed to parse custom credits config from server.", exception);
			return CreditsConfig.defaults();
		}
	}

	/**
	 * Mutates and returns the same object; an empty or missing scene list becomes the default
	 * scenes.
	 */
	private static CreditsConfig normalize(CreditsConfig config) {
		if (config.settings == null) {
			config.settings = new Settings();
		}
		if (config.scenes == null || config.scenes.isEmpty()) {
			config.scenes = CreditsConfig.defaultScenes();
		}

		// Nulls are removed before sorting because the comparator reads atSeconds and would fail
		// on a null element.
		config.scenes.removeIf(Objects::isNull);
		// List.sort is stable, so scenes sharing one atSeconds keep their JSON order.
		config.scenes.sort(Comparator.comparingDouble(scene -> scene.atSeconds));
		for (CreditScene scene : config.scenes) {
			scene.type = scene.type == null || scene.type.isBlank() ? "text" : scene.type;
			scene.title = scene.title == null ? "" : scene.title;
			scene.subtitle = scene.subtitle == null ? "" : scene.subtitle;
			if (scene.lines == null) {
				scene.lines = new ArrayList<>();
			}
			if (scene.backgroundImages == null) {
				scene.backgroundImages = new ArrayList<>();
			}
			// Lower bounds stop zero or negative timings; for example durationSeconds 0 becomes
			// 0.5 and backgroundAlpha 1.7 becomes 1.0.
			scene.backgroundImageDurationSeconds = Math.max(0.5D, scene.backgroundImageDurationSeconds);
			scene.backgroundAlpha = Math.max(0.0D, Math.min(1.0D, scene.backgroundAlpha));
			scene.scrollImageWidth = Math.max(16, scene.scrollImageWidth);
			scene.scrollImageHeight = Math.max(16, scene.scrollImageHeight);
			scene.durationSeconds = Math.max(0.5D, scene.durationSeconds);
		}
		return config;
	}
}

/*
 * Holds the root of the credits config: the global settings and the scene list that Gson reads and
 * writes. The defaults are a title image at 0 s for 5 s, a 34 s scroll from 5 s, a thank-you image
 * at 39 s and closing text at 46 s. The default credits therefore finish once 52 seconds have
 * passed.
 */
package dev.elmo.viricredits.config;

import java.util.ArrayList;
import java.util.List;

public final class CreditsConfig {
	public Settings settings = new Settings();
	public List<CreditScene> scenes = defaultScenes();

	public static CreditsConfig defaults() {
		return new CreditsConfig();
	}

	public static List<CreditScene> defaultScenes() {
		List<CreditScene> scenes = new ArrayList<>();
		scenes.add(CreditScene.image(0.0D, 5.0D, "group_photo", "ViriSMP", "The final credits"));
		CreditScene scroll = CreditScene.scroll(5.0D, 34.0D, List.of(
			"{image:virismp_logo}",
			"",
			"The Builders",
			"Every block became a memory.",
			"",
			"The Chaos Crew",
			"Every prank became a story.",
			"",
			"The Explorers",
			"Every map marker became a destination.",
			"",
			"The Friends",
			"Every login made the world feel alive."
		), List.of("group_photo", "spawn", "base", "finale"));
		scroll.scrollImageWidth = 220;
		scroll.scrollImageHeight = 80;
		scenes.add(scroll);
		scenes.add(CreditScene.image(39.0D, 7.0D, "finale", "Thank you", "For being part of the SMP."));
		scenes.add(CreditScene.text(46.0D, 6.0D, "The End", "Until the next world."));
		return scenes;
	}
}

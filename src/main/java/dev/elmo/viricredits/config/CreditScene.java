/*
 * Holds one credits scene, filled by Gson or by the factory methods. The type field selects text,
 * image or scroll drawing, and the screen ignores fields that the chosen type does not use.
 */
package dev.elmo.viricredits.config;

import java.util.ArrayList;
import java.util.List;

public final class CreditScene {
	/**
	 * A scene stays current until the next one starts, even past its duration. durationSeconds
	 * only sets the pace of its fade or scroll, which then holds at the end.
	 */
	public double atSeconds;
	public double durationSeconds = 6.0D;
	public String type = "text";
	public String image;
	public String title = "";
	public String subtitle = "";
	public List<String> lines = new ArrayList<>();
	public List<String> backgroundImages = new ArrayList<>();
	public double backgroundImageDurationSeconds = 6.0D;
	public double backgroundAlpha = 0.55D;
	/**
	 * Drawn over scroll background images. A value of 0 turns it off.
	 */
	public int backgroundOverlayColor = 0x99000000;
	public int scrollImageWidth = 220;
	public int scrollImageHeight = 80;
	/**
	 * Zero means inherit the matching color from Settings.
	 */
	public int backgroundColor = 0;
	public int textColor = 0;
	public int accentColor = 0;

	public static CreditScene text(double atSeconds, double durationSeconds, String title, String subtitle) {
		CreditScene scene = new CreditScene();
		scene.atSeconds = atSeconds;
		scene.durationSeconds = durationSeconds;
		scene.type = "text";
		scene.title = title;
		scene.subtitle = subtitle;
		return scene;
	}

	public static CreditScene image(double atSeconds, double durationSeconds, String image, String title, String subtitle) {
		CreditScene scene = text(atSeconds, durationSeconds, title, subtitle);
		scene.type = "image";
		scene.image = image;
		return scene;
	}

	public static CreditScene scroll(double atSeconds, double durationSeconds, List<String> lines) {
		CreditScene scene = new CreditScene();
		scene.atSeconds = atSeconds;
		scene.durationSeconds = durationSeconds;
		scene.type = "scroll";
		// Copied into a mutable list, so later sorting or editing never touches the caller's list.
		scene.lines = new ArrayList<>(lines);
		return scene;
	}

	public static CreditScene scroll(double atSeconds, double durationSeconds, List<String> lines, List<String> backgroundImages) {
		CreditScene scene = scroll(atSeconds, durationSeconds, lines);
		scene.backgroundImages = new ArrayList<>(backgroundImages);
		return scene;
	}
}

/*
 * Global music and ARGB color defaults. A scene color of 0 falls back to these.
 */
package dev.elmo.viricredits.config;

public final class Settings {
	public String music = "finale_theme";
	public boolean loopMusic = false;
	public boolean closeOnEscape = true;
	public int backgroundColor = 0xFF050609;
	public int textColor = 0xFFFFFFFF;
	public int accentColor = 0xFFFFC857;
	public boolean showVanillaCreditsWhenDone = false;
}

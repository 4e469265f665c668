/*
 * Shows the configured credits as a screen. Each tick advances a timeline, and each frame asks it
 * for the current scene and that scene's progress from 0 to 1. The frame then draws a flat
 * background, an optional image, and either a fading title and subtitle or scrolling lines. Scene
 * colors of zero fall back to the global settings. Music starts on the first init and stops
 * whenever the screen closes, whether the timeline ran out, Escape was pressed or closeFromServer
 * was called.
 */
package dev.elmo.viricredits.client.screen;

import dev.elmo.viricredits.client.assets.SyncedAssets;
import dev.elmo.viricredits.client.audio.CreditsMusic;
import dev.elmo.viricredits.client.timeline.CreditsTimeline;
import dev.elmo.viricredits.config.CreditScene;
import dev.elmo.viricredits.config.CreditsConfig;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.WinScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class CustomCreditsScreen extends Screen {
	private final CreditsConfig config;
	private final CreditsTimeline timeline;
	private final CreditsMusic music = new CreditsMusic();
	private boolean musicStarted;

	public CustomCreditsScreen(CreditsConfig config) {
		super(Component.translatable("viricredits.screen.title"));
		this.config = config;
		this.timeline = new CreditsTimeline(config);
	}

	@Override
	protected void init() {
		// init runs again when the window is resized, so the music starts only the first time and
		// keeps in step with the timeline.
		if (!this.musicStarted) {
			this.musicStarted = true;
			this.music.start(this.minecraft, SyncedAssets.resolveMusic(this.config.settings.music), this.config.settings.loopMusic);
		}
	}

	@Override
	public void tick() {
		this.timeline.tick();
		if (this.timeline.finished()) {
			// onClose clears the screen and stops the music before the optional hand-over, so the
			// custom track never keeps playing under the game's credits.
			this.onClose();
			// Credits that end by themselves can hand over to the game's own end credits.
			if (this.config.settings.showVanillaCreditsWhenDone) {
				// When the game's credits end, their callback clears the screen and returns to
				// play.
				this.minecraft.setScreen(new WinScreen(false, () -> this.minecraft.setScreen(null)));
			}
		}
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		CreditScene scene = this.timeline.currentScene();
		// A scene color of 0 means not set. For example, a scene backgroundColor of 0 with the
		// default settings fills with 0xFF050609.
		int background = scene.backgroundColor == 0 ? this.config.settings.backgroundColor : scene.backgroundColor;
		int text = scene.textColor == 0 ? this.config.settings.textColor : scene.textColor;
		int accent = scene.accentColor == 0 ? this.config.settings.accentColor : scene.accentColor;

		double progress = this.timeline.sceneProgress(scene);

		graphics.fill(0, 0, this.width, this.height, background);

		// Image scenes then fall through to the title text below, so the title and subtitle sit
		// over the picture.
		if ("image".equalsIgnoreCase(scene.type) && scene.image != null && !scene.image.isBlank()) {
			this.renderImage(graphics, scene.image);
		}

		if ("scroll".equalsIgnoreCase(scene.type)) {
			this.renderScrollBackground(graphics, scene);
			this.renderScroll(graphics, scene, text, accent, progress);
			// Scroll scenes draw only their lines and skip the fading title pair below.
			return;
		}

		int alpha = fadeAlpha(progress);
		int textColor = withAlpha(text, alpha);
		int accentColor = withAlpha(accent, alpha);
		int centerX = this.width / 2;
		// The title sits 92 pixels above the bottom but never above y 28. For example, height 240
		// gives 148 and height 100 gives 28.
		int titleY = Math.max(28, this.height - 92);
		graphics.centeredText(this.font, Component.literal(scene.title), centerX, titleY, accentColor);
		graphics.centeredText(this.font, Component.literal(scene.subtitle), centerX, titleY + 18, textColor);
	}

	@Override
	public boolean shouldCloseOnEsc() {
		return this.config.settings.closeOnEscape;
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	@Override
	public void onClose() {
		this.music.stop(this.minecraft);
		this.minecraft.setScreen(null);
	}

	/**
	 * Closes through onClose, so the music stops here too.
	 */
	public void closeFromServer() {
		this.onClose();
	}

	private void renderImage(GuiGraphicsExtractor graphics, String image) {
		Identifier texture = SyncedAssets.resolveImage(image);
		if (texture == null) {
			return;
		}

		// Stretches the whole texture over the screen, whatever its aspect ratio.
		graphics.blit(RenderPipelines.GUI_TEXTURED, texture, 0, 0, 0.0F, 0.0F, this.width, this.height, this.width, this.height);
	}

	private void renderScrollBackground(GuiGraphicsExtractor graphics, CreditScene scene) {
		if (scene.backgroundImages == null || scene.backgroundImages.isEmpty()) {
			return;
		}

		// Time since the scene began, held at 0 so the first image shows until the scene starts.
		double localSeconds = Math.max(0.0D, this.timeline.seconds() - scene.atSeconds);
		double imageDuration = Math.max(0.5D, scene.backgroundImageDurationSeconds);
		// Example with 4 images of 6 s each: at 14 s, current is floor(14/6) = 2 and next is 3. At
		// 25 s, floor gives 4, which wraps to 0.
		int current = (int) Math.floor(localSeconds / imageDuration) % scene.backgroundImages.size();
		int next = (current + 1) % scene.backgroundImages.size();
		double imageProgress = (localSeconds % imageDuration) / imageDuration;
		// The crossfade uses the last 28% of each image's slot. Slot progress 0.72 gives 0, 0.86
		// gives smoothstep(0.5) = 0.5, and 1.0 gives 1.
		double fade = smoothstep(Math.max(0.0D, Math.min(1.0D, (imageProgress - 0.72D) / 0.28D)));

		// The current image fades out as the next fades in, both scaled by backgroundAlpha. With a
		// single image, only the fading-out copy is drawn, so it dims at the end of each slot and
		// then reappears.
		this.renderFullBleedImage(graphics, scene.backgroundImages.get(current), alpha(scene.backgroundAlpha * (1.0D - fade)));
		if (scene.backgroundImages.size() > 1) {
			this.renderFullBleedImage(graphics, scene.backgroundImages.get(next), alpha(scene.backgroundAlpha * fade));
		}

		// An overlay color of 0 turns the overlay off. Otherwise it is drawn over the images.
		if (scene.backgroundOverlayColor != 0) {
			graphics.fill(0, 0, this.width, this.height, scene.backgroundOverlayColor);
		}
	}

	private void renderFullBleedImage(GuiGraphicsExtractor graphics, String image, int color) {
		Identifier texture = SyncedAssets.resolveImage(image);
		if (texture == null) {
			return;
		}

		// The tint is white with the fade in its top byte, so only opacity changes.
		graphics.blit(RenderPipelines.GUI_TEXTURED, texture, 0, 0, 0.0F, 0.0F, this.width, this.height, this.width, this.height, color);
	}

	private void renderScroll(GuiGraphicsExtractor graphics, CreditScene scene, int text, int accent, double progress) {
		// A scene without lines scrolls its title, a blank line and its subtitle instead, which
		// makes the title a heading.
		List<String> lines = scene.lines == null || scene.lines.isEmpty() ? List.of(scene.title, "", scene.subtitle) : scene.lines;
		int lineHeight = 16;
		int contentHeight = contentHeight(scene, lines, lineHeight);
		// At progress 0, y is the screen bottom. By progress 1 it has risen by height + content +
		// 60, so the last entry clears the top. For example, height 240 with content 200 moves y
		// from 240 to -260.
		int y = (int) Math.round(this.height - progress * (this.height + contentHeight + 60.0D));
		int centerX = this.width / 2;

		for (int index = 0; index < lines.size(); index++) {
			String line = lines.get(index);
			int entryHeight = entryHeight(scene, line, lineHeight);

			// Only entries near the visible area are drawn, but y advances for every entry so
			// later lines keep their place.
			if (y >= -entryHeight && y <= this.height + entryHeight) {
				if (isImageLine(line)) {
					this.renderScrollImageLine(graphics, line, centerX, y, scene.scrollImageWidth, scene.scrollImageHeight);
					y += entryHeight;
				} else if (line == null || line.isBlank()) {
					y += entryHeight;
				} else {
					// The first line, and any line after a blank, is drawn in the accent color.
					boolean heading = isHeading(lines, index);
					graphics.centeredText(this.font, Component.literal(line), centerX, y, heading ? accent : text);
					y += entryHeight;
				}
			} else {
				y += entryHeight;
			}
		}
	}

	private int contentHeight(CreditScene scene, List<String> lines, int lineHeight) {
		int height = 0;
		for (String line : lines) {
			height += entryHeight(scene, line, lineHeight);
		}
		return height;
	}

	private int entryHeight(CreditScene scene, String line, int lineHeight) {
		if (isImageLine(line)) {
			// An image entry takes its height plus an 18-pixel gap, so the default of 80 gives 98.
			return scene.scrollImageHeight + 18;
		}
		return lineHeight;
	}

	private void renderScrollImageLine(GuiGraphicsExtractor graphics, String line, int centerX, int y, int imageW, int imageH) {
		Identifier texture = SyncedAssets.resolveImage(imageToken(line));
		if (texture == null) {
			return;
		}

		int x = centerX - (imageW / 2);
		graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0.0F, 0.0F, imageW, imageH, imageW, imageH);
	}

	private static boolean isImageLine(String line) {
		// A line such as "{image:logo}" is an image entry. imageToken returns the trimmed text
		// between "{image:" and the closing brace.
		return line != null && line.startsWith("{image:") && line.endsWith("}");
	}

	private static String imageToken(String line) {
		return line.substring("{image:".length(), line.length() - 1).trim();
	}

	private static boolean isHeading(List<String> lines, int index) {
		if (index == 0) {
			return true;
		}

		String previous = lines.get(index - 1);
		return previous == null || previous.isBlank();
	}

	private static int fadeAlpha(double progress) {
		// The fade covers 18% of the scene at each end. Progress 0.09 gives alpha 127, 0.5 gives
		// 255 and 0.95 gives 70.
		double fadeIn = Math.min(1.0D, progress / 0.18D);
		double fadeOut = Math.min(1.0D, (1.0D - progress) / 0.18D);
		return (int)(255.0D * Math.max(0.0D, Math.min(fadeIn, fadeOut)));
	}

	private static int withAlpha(int color, int alpha) {
		// Replaces the top byte of an ARGB color with the given alpha.
		return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
	}

	private static int alpha(double alpha) {
		// Clamps to 0..1 and packs the result as alpha over white. For example, 0.55 gives alpha
		// round(140.25) = 140.
		return (int) Math.round(Math.max(0.0D, Math.min(1.0D, alpha)) * 255.0D) << 24 | 0x00FFFFFF;
	}

	private static double smoothstep(double value) {
		// Eases 0..1 with zero slope at both ends. For example, 0.25 gives 0.15625.
		return value * value * (3.0D - 2.0D * value);
	}
}

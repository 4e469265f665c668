/*
 * Counts ticks since the screen was created and converts them to seconds at 20 per tick-second.
 * currentScene and finished read the first and last scenes, so the list must be non-empty and
 * sorted by atSeconds.
 */
package dev.elmo.viricredits.client.timeline;

import dev.elmo.viricredits.config.CreditScene;
import dev.elmo.viricredits.config.CreditsConfig;

public final class CreditsTimeline {
	private final CreditsConfig config;
	private int ticks;

	public CreditsTimeline(CreditsConfig config) {
		this.config = config;
	}

	public void tick() {
		this.ticks++;
	}

	public double seconds() {
		return this.ticks / 20.0D;
	}

	/**
	 * Returns the last scene whose start has passed. Before any start, the first scene is
	 * returned.
	 */
	public CreditScene currentScene() {
		CreditScene current = this.config.scenes.getFirst();
		double now = this.seconds();
		for (CreditScene scene : this.config.scenes) {
			if (scene.atSeconds <= now) {
				current = scene;
			} else {
				break;
			}
		}
		return current;
	}

	public double sceneProgress(CreditScene scene) {
		double progress = (this.seconds() - scene.atSeconds) / scene.durationSeconds;
		return Math.max(0.0D, Math.min(1.0D, progress));
	}

	public boolean finished() {
		CreditScene last = this.config.scenes.getLast();
		return this.seconds() > last.atSeconds + last.durationSeconds;
	}
}

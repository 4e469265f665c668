/*
 * Plays one credits track and keeps a handle to it so it can be stopped later. Starting a track
 * always stops the previous one first.
 */
package dev.elmo.viricredits.client.audio;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

public final class CreditsMusic {
	private SoundInstance active;

	/**
	 * A null or blank id leaves nothing playing, because stop has already run before the check.
	 */
	public void start(Minecraft client, String soundId, boolean loop) {
		this.stop(client);
		if (soundId == null || soundId.isBlank()) {
			return;
		}

		this.active = new SimpleSoundInstance(Identifier.parse(soundId), SoundSource.MUSIC, 1.0F, 1.0F, SoundInstance.createUnseededRandom(), loop, 0, SoundInstance.Attenuation.NONE, 0.0D, 0.0D, 0.0D, true);
		// The game's own background music is stopped so it does not play over the credits track.
		client.getMusicManager().stopPlaying();
		client.getSoundManager().play(this.active);
	}

	public void stop(Minecraft client) {
		if (this.active != null) {
			client.getSoundManager().stop(this.active);
			this.active = null;
		}
	}
}

// Stand-in of the host (Minecraft): a sound to play, named by its sound event id.
package net.minecraft.client.resources.sounds;

import java.util.Random;

import net.minecraft.resources.Identifier;

public interface SoundInstance {
	Identifier getLocation();

	boolean isLooping();

	static Random createUnseededRandom() {
		return new Random();
	}

	enum Attenuation {
		NONE
	}
}

// Stand-in of the host (Minecraft): a sound event played once or looping.
package net.minecraft.client.resources.sounds;

import java.util.Random;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

/**
 * Keeps only the sound id and looping flag, and ignores every other constructor argument.
 */
public class SimpleSoundInstance implements SoundInstance {
	private final Identifier location;
	private final boolean looping;

	public SimpleSoundInstance(Identifier location, SoundSource source, float volume, float pitch, Random random, boolean looping, int delay, SoundInstance.Attenuation attenuation, double x, double y, double z, boolean relative) {
		this.location = location;
		this.looping = looping;
	}

	@Override
	public Identifier getLocation() {
		return this.location;
	}

	@Override
	public boolean isLooping() {
		return this.looping;
	}
}

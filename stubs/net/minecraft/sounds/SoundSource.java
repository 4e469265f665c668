// Stand-in of the host (Minecraft): sound volume categories.
package net.minecraft.sounds;

public enum SoundSource {
	MUSIC
}

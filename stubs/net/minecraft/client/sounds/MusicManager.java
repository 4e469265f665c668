// Stand-in of the host (Minecraft): the game's background music, which never plays in the stand-in.
package net.minecraft.client.sounds;

public final class MusicManager {
	public void stopPlaying() {
	}
}

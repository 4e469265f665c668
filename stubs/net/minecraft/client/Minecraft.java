// Stand-in of the host (Minecraft): one game client in its own folder, with a 427x240 GUI.
package net.minecraft.client;

import java.io.File;
import java.nio.file.Path;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.repository.PackRepository;

/**
 * One client with a fixed 427x240 GUI, where execute runs the task at once on the calling thread,
 * whereas Minecraft may queue it for its own thread.
 */
public class Minecraft {
	public final File gameDirectory;
	public final Options options = new Options();
	public Screen screen;
	private final TextureManager textures = new TextureManager();
	private final SoundManager sounds;
	private final MusicManager music = new MusicManager();
	private final PackRepository packs;

	public Minecraft(Path folder) {
		this.gameDirectory = folder.toFile();
		this.packs = new PackRepository(this.getResourcePackDirectory());
		this.sounds = new SoundManager(folder.getFileName().toString());
	}

	public void execute(Runnable task) {
		task.run();
	}

	public void setScreen(Screen screen) {
		this.screen = screen;
		if (screen != null) {
			screen.init(this, 427, 240);
		}
	}

	public void tick() {
		if (this.screen != null) {
			this.screen.tick();
		}
	}

	public TextureManager getTextureManager() {
		return this.textures;
	}

	public Path getResourcePackDirectory() {
		return this.gameDirectory.toPath().resolve("resourcepacks");
	}

	public PackRepository getResourcePackRepository() {
		return this.packs;
	}

	public void reloadResourcePacks() {
		this.sounds.reload(this.getResourcePackDirectory(), this.packs.getSelectedIds());
	}

	public MusicManager getMusicManager() {
		return this.music;
	}

	public SoundManager getSoundManager() {
		return this.sounds;
	}
}

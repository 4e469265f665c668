/*
 * Writes a credits config, joins clients and runs console lines through the example host. It then
 * checks the draw calls a screen prints, the music a client plays or stops and the files an asset
 * sync leaves behind. Time moves only by ticking clients, 20 ticks a second, so 50 ticks is 2.5 s.
 */
package dev.elmo.viricredits.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elmo.viricredits.HostTest;
import dev.elmo.viricredits.client.screen.CustomCreditsScreen;
import dev.elmo.viricredits.network.AssetChunkPayload;
import dev.elmo.viricredits.network.AssetManifestPayload;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.gui.screens.WinScreen;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class ClientJobsTest extends HostTest {
	private void config(String json) throws Exception {
		Files.writeString(this.server("config/viricredits.json"), json);
	}

	@Test
	void creditsScreenPlaysEachSceneByTimeAndClosesAfterTheLast() throws Exception {
		// The scenes are listed out of order but play by atSeconds: Hello at 0 s, Photo at 2 s and
		// the scroll at 4 s, each for 2 s. Colours are signed ARGB ints, so -15720400 is
		// #FF102030, and a scene's own colour overrides the settings.
		this.config("""
			{"settings": {"music": "closing", "loopMusic": true, "closeOnEscape": false,
			  "backgroundColor": -15720400, "textColor": -1118482, "accentColor": -13382401},
			 "scenes": [
			  {"atSeconds": 4, "durationSeconds": 2, "type": "scroll", "backgroundColor": -16777165,
			   "lines": ["Head", "a", "", "Next", "{image:pic}"], "backgroundImages": ["one", "two"], "backgroundImageDurationSeconds": 1},
			  {"atSeconds": 2, "durationSeconds": 2, "type": "image", "image": "pic", "title": "Photo", "subtitle": "Us"},
			  {"atSeconds": 0, "durationSeconds": 2, "title": "Hello", "subtitle": "World", "accentColor": -65536}]}
			""");
		this.run("join Steve op");
		assertTrue(this.run("smpcredits start").contains("Steve: sound play minecraft:closing (looping) -> no sound file"));

		// Two ticks is 0.1 s into Hello, so its own red accent and the text colour are still at
		// alpha #46 while fading in. Escape is ignored because closeOnEscape is false.
		String fadingIn = this.run("tick 2", "esc Steve", "screen Steve");
		assertTrue(fadingIn.contains("fill 0,0 to 427,240 #FF102030"));
		assertTrue(fadingIn.contains("text \"Hello\" centred at 213,148 #46FF0000"));
		assertTrue(fadingIn.contains("text \"World\" centred at 213,166 #46EEEEEE"));

		assertFalse(this.run("resize Steve 640 360", "resize Steve 427 240").contains("sound"), "a resize neither stops nor restarts the music");
		// 50 ticks, 2.5 s, falls inside the image scene; with no texture, the missing one fills
		// the whole 427x240 screen.
		String image = this.run("tick 48", "screen Steve");
		assertTrue(image.contains("blit minecraft:pic (missing texture) at 0,0 size 427x240 tint #FFFFFFFF"));
		assertTrue(image.contains("text \"Photo\" centred at 213,148 #FF33CCFF"));

		// 90 ticks, 4.5 s, is half a second into the scroll, so its first one-second background is
		// the one shown.
		String scroll = this.run("tick 40", "screen Steve");
		assertTrue(scroll.contains("fill 0,0 to 427,240 #FF000033"));
		assertTrue(scroll.contains("blit minecraft:one (missing texture) at 0,0 size 427x240 tint #8CFFFFFF"));
		assertTrue(scroll.contains("fill 0,0 to 427,240 #99000000"));
		// Lines sit 16 px apart and a blank one keeps its slot: Head 125, a 141, blank 157, Next
		// 173. The first line and any line after a blank take the accent colour.
		assertTrue(scroll.contains("text \"Head\" centred at 213,125 #FF33CCFF"));
		assertTrue(scroll.contains("text \"a\" centred at 213,141 #FFEEEEEE"));
		assertTrue(scroll.contains("text \"Next\" centred at 213,173 #FF33CCFF"));
		// The image takes the next slot, 173 + 16 = 189, and is centred by its 220 px width: (427
		// - 220) / 2 rounds down to 103.
		assertTrue(scroll.contains("blit minecraft:pic (missing texture) at 103,189 size 220x80"));

		// 121 ticks, 6.05 s, is past the last scene's end at 6 s, so the music stops and the
		// screen closes.
		assertTrue(this.run("tick 31").contains("Steve: sound stop minecraft:closing"));
		assertNull(this.screen("Steve"));
	}

	@Test
	void finishedCreditsHandOverToTheGamesEndCreditsWhenSetAndEscapeDoesNot() throws Exception {
		// With one half-second scene, 11 ticks, 0.55 s, is the first tick past its end.
		this.config("{\"settings\": {\"showVanillaCreditsWhenDone\": true}, \"scenes\": [{\"durationSeconds\": 0.5, \"title\": \"Short\"}]}");
		this.run("join Steve op", "smpcredits start");
		assertInstanceOf(CustomCreditsScreen.class, this.screen("Steve"));
		this.run("esc Steve");
		assertNull(this.screen("Steve"));

		this.run("smpcredits start", "tick 11");
		assertInstanceOf(WinScreen.class, this.screen("Steve"));
		this.run("esc Steve");
		assertNull(this.screen("Steve"));
	}

	@Test
	void syncedImagesAndMusicAreRebuiltCheckedAndUsedByTheScreen() throws Exception {
		// The scene names this file group_photo, so ids lowercase the file name and turn dashes
		// into underscores.
		Path photo = this.server("config/viricredits/assets/images/Group-Photo.png");
		BufferedImage pixels = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(3);
		// Random pixels barely compress, which keeps the PNG above 60000 bytes and so in more than
		// one chunk.
		for (int index = 0; index < 200 * 150; index++) {
			pixels.setRGB(index % 200, index / 200, random.nextInt());
		}
		ImageIO.write(pixels, "png", photo.toFile());
		assertTrue(Files.size(photo) > 60_000);
		Files.write(this.server("config/viricredits/assets/music/theme.ogg"), new byte[] {'O', 'g', 'g', 'S'});
		this.config("{\"settings\": {\"music\": \"theme\"}, \"scenes\": [{\"type\": \"image\", \"image\": \"group_photo\", \"durationSeconds\": 10}]}");
		this.run("join Steve op", "join Alex");

		String before = this.run("smpcredits start Steve", "screen Steve", "smpcredits stop");
		assertTrue(before.contains("blit minecraft:group_photo (missing texture)"));
		this.run("smpcredits sync");
		Path cache = this.folder.resolve("Steve/viricredits/synced-assets");
		assertArrayEquals(Files.readAllBytes(photo), Files.readAllBytes(cache.resolve("image/group_photo.png")));
		// Music reaches the game through a resource pack in the client's resourcepacks folder, and
		// the pack is enabled in the client's options.
		Path pack = this.folder.resolve("Steve/resourcepacks/viricredits_synced_assets");
		Path sound = pack.resolve("assets/viricredits_synced/sounds/theme.ogg");
		assertTrue(Files.exists(pack.resolve("pack.mcmeta")) && Files.exists(sound));
		assertTrue(Files.readString(pack.resolve("assets/viricredits_synced/sounds.json")).contains("\"theme\": {\"sounds\": [{\"name\": \"viricredits_synced:theme\""));
		assertEquals(List.of("file/viricredits_synced_assets"), this.host.clients.get("Steve").options.resourcePacks);

		String after = this.run("smpcredits start Steve", "screen Steve");
		assertTrue(after.contains("Steve: sound play viricredits_synced:theme -> " + sound));
		assertTrue(after.contains("blit viricredits:synced/group_photo (registered)"));

		ServerPlayer steve = this.host.server.getPlayerList().getPlayers().getFirst();
		String manifest = "{\"assets\": [{\"id\": \"music:half\", \"type\": \"music\", \"token\": \"half\", \"fileName\": \"half.ogg\", \"sha1\": \"%s\"}]}";
		// The hash "00" matches nothing, so the lone chunk, 0 of a total of 1, completes the asset
		// but is not saved.
		ServerPlayNetworking.send(steve, new AssetManifestPayload(manifest.formatted("00")));
		ServerPlayNetworking.send(steve, new AssetChunkPayload("music:half", 0, 1, new byte[] {1, 2}));
		assertFalse(Files.exists(cache.resolve("music/half.ogg")), "a chunk set whose SHA-1 does not match is not written");

		String sha1 = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(new byte[] {1, 2}));
		// Chunk 0 of 2 arrives, then a fresh manifest, then chunk 1. The manifest drops chunk 0,
		// so only its resend completes {1, 2}, which matches the hash.
		ServerPlayNetworking.send(steve, new AssetManifestPayload(manifest.formatted(sha1)));
		ServerPlayNetworking.send(steve, new AssetChunkPayload("music:half", 0, 2, new byte[] {1}));
		ServerPlayNetworking.send(steve, new AssetManifestPayload(manifest.formatted(sha1)));
		ServerPlayNetworking.send(steve, new AssetChunkPayload("music:half", 1, 2, new byte[] {2}));
		assertFalse(Files.exists(cache.resolve("music/half.ogg")), "a new manifest drops half-received assets");
		ServerPlayNetworking.send(steve, new AssetChunkPayload("music:half", 0, 2, new byte[] {1}));
		assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(cache.resolve("music/half.ogg")));
	}
}

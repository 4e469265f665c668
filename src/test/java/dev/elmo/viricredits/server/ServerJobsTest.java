/*
 * Checks the server side through the example host. It covers the login check on the client mod and
 * protocol version, the operator-only commands and their targets, and the config's defaults,
 * normalising and recovery. It also covers the asset scan, chunked sync and the replies after the
 * server stops, all read from printed output.
 */
package dev.elmo.viricredits.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import dev.elmo.viricredits.HostTest;
import dev.elmo.viricredits.ViriCredits;
import dev.elmo.viricredits.client.assets.SyncedAssets;
import dev.elmo.viricredits.client.screen.CustomCreditsScreen;
import dev.elmo.viricredits.config.CreditScene;
import dev.elmo.viricredits.config.CreditsConfig;
import dev.elmo.viricredits.config.CreditsConfigManager;
import dev.elmo.viricredits.network.AssetChunkPayload;
import dev.elmo.viricredits.network.ViriCreditsNetworking;

import io.netty.buffer.Unpooled;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerLoginNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.WinScreen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.network.ServerLoginPacketListenerImpl;

import org.junit.jupiter.api.Test;

class ServerJobsTest extends HostTest {
	@Test
	void requiredClientCheckAdmitsTheModAndRefusesOthers() {
		String out = this.run("join Steve", "join Bob vanilla");
		assertTrue(out.contains("Steve joined."));
		assertTrue(out.contains("Bob was refused: This server requires the ViriSMP Custom Credits client mod."));
		assertEquals(List.of("Steve"), List.copyOf(this.host.clients.keySet()));
		// This hands the server's login receiver a version string directly, bypassing join; only
		// the mod's own protocol version leaves no refusal reason.
		assertEquals("Wrong ViriSMP Custom Credits client mod version.", this.loginReply("2"));
		assertNull(this.loginReply(ViriCredits.PROTOCOL_VERSION));
	}

	private String loginReply(String version) {
		FriendlyByteBuf reply = new FriendlyByteBuf(Unpooled.buffer()).writeUtf(version);
		ServerLoginPacketListenerImpl login = new ServerLoginPacketListenerImpl();
		ServerLoginNetworking.receiver(ViriCreditsNetworking.LOGIN_CHECK).receive(this.host.server, login, true, reply, null, null);
		return login.reason == null ? null : login.reason.getString();
	}

	@Test
	void startOpensTheCreditsOnTargetsAndStopClosesOnlyCreditsScreens() {
		this.run("join Steve op", "join Alex");
		// A selector that matches no one fails the whole command and opens nothing.
		assertTrue(this.run("smpcredits start Nobody").contains("[Server] error: No player was found"));
		assertNull(this.screen("Steve"));
		assertTrue(this.run("smpcredits start").contains("Started custom credits for 2 player(s)."));
		assertInstanceOf(CustomCreditsScreen.class, this.screen("Alex"));

		assertTrue(this.run("smpcredits stop Steve").contains("Stopped custom credits for 1 player(s)."));
		assertNull(this.screen("Steve"));
		assertInstanceOf(CustomCreditsScreen.class, this.screen("Alex"));

		Minecraft alex = this.host.clients.get("Alex");
		// Alex is given the game's own end credits by hand, so the next stop can be seen to leave
		// screens of other kinds open.
		alex.setScreen(new WinScreen(false, () -> alex.setScreen(null)));
		this.run("smpcredits stop");
		assertInstanceOf(WinScreen.class, this.screen("Alex"));
	}

	@Test
	void onlyOperatorsAndTheConsoleHaveTheCommands() {
		this.run("join Steve op", "join Alex");
		// For a player who is not an operator the command nodes are missing, so each subcommand
		// reads as unknown rather than as a permission error.
		for (String command : List.of("start", "stop", "reload", "sync")) {
			assertTrue(this.run("as Alex smpcredits " + command).contains("[Alex] error: Unknown or incomplete command"));
		}
		assertNull(this.screen("Alex"));
		assertTrue(this.run("as Steve smpcredits start @s").contains("[Steve] Started custom credits for 1 player(s)."));
		assertTrue(this.run("smpcredits reload").contains("[Server] Reloaded"));
	}

	@Test
	void configIsWrittenOnFirstStartReadOnStartAndNormalized() throws Exception {
		Path file = this.server("config/viricredits.json");
		// The host's start has already written the default file, so it can be read before any test
		// code runs.
		CreditsConfig written = new Gson().fromJson(Files.readString(file), CreditsConfig.class);
		assertEquals(List.of("ViriSMP", "", "Thank you", "The End"), written.scenes.stream().map(scene -> scene.title).toList());

		// The scenes are out of order and their values out of range. Starting the credits
		// afterwards shows Edited, so the file is read again on start.
		Files.writeString(file, """
			{"scenes": [{"atSeconds": 3, "title": "Later"},
			  {"atSeconds": -2, "durationSeconds": 0, "type": "", "title": "Edited", "subtitle": null, "backgroundAlpha": 2, "scrollImageWidth": 1}]}
			""");
		this.run("join Steve op", "smpcredits start");
		assertTrue(this.run("screen Steve").contains("text \"Edited\""));

		CreditsConfigManager manager = new CreditsConfigManager(this.host.server);
		manager.reload();
		CreditScene first = manager.config().scenes.getFirst();
		// -2 becomes 0 and the scenes sort by atSeconds. A duration of 0 becomes 0.5,
		// backgroundAlpha 2 becomes 1.0, an empty type becomes text, a null subtitle becomes empty
		// and scrollImageWidth 1 becomes 16.
		assertEquals(List.of("Edited", "Later"), manager.config().scenes.stream().map(scene -> scene.title).toList());
		assertEquals(List.of(0.0D, 0.5D, 1.0D), List.of(first.atSeconds, first.durationSeconds, first.backgroundAlpha));
		assertEquals(List.of("text", "", 16), List.of(first.type, first.subtitle, first.scrollImageWidth));

		// JSON that fails to parse leaves the last good config in place.
		Files.writeString(file, "{ \"scenes\": [ broken");
		manager.reload();
		assertEquals("Edited", manager.config().scenes.getFirst().title);
		// An empty file, by contrast, falls back to the built-in default scenes.
		Files.writeString(file, "");
		manager.reload();
		assertEquals("ViriSMP", manager.config().scenes.getFirst().title);
	}

	@Test
	void reloadCountsImagesAndMusicAndSkipsOtherFilesAndTakenIds() throws Exception {
		Path images = this.server("config/viricredits/assets/images");
		Path music = this.server("config/viricredits/assets/music");
		// Only a, b and c count as images: extensions match in any case and .jpeg counts. C.png
		// and c.jpeg share the id c, so one of them is skipped, and the .txt and .mp3 files are
		// ignored.
		for (Path file : List.of(images.resolve("a.png"), images.resolve("b.JPG"), images.resolve("c.jpeg"), images.resolve("C.png"), images.resolve("notes.txt"), music.resolve("song.ogg"), music.resolve("song.mp3"))) {
			Files.write(file, new byte[] {1});
		}
		assertTrue(this.run("smpcredits reload").contains("scanned 3 image(s), 1 music file(s)."));
	}

	@Test
	void syncSendsEachAssetInChunksOfAtMost60000Bytes() throws Exception {
		byte[] song = new byte[150_000];
		new Random(7).nextBytes(song);
		Files.write(this.server("config/viricredits/assets/music/Big Song.ogg"), song);
		List<Integer> chunks = new ArrayList<>();
		// Records each chunk's size and still hands the chunk on, so the file is written. The
		// static registration stays in place for later tests in this JVM.
		ClientPlayNetworking.registerGlobalReceiver(AssetChunkPayload.TYPE, (payload, context) -> {
			chunks.add(payload.data().length);
			SyncedAssets.acceptChunk(context.client(), payload);
		});

		this.run("join Steve op");
		assertTrue(this.run("smpcredits sync Steve").contains("Synced ViriSMP credits assets to 1 player(s)."));
		assertEquals(List.of(60_000, 60_000, 30_000), chunks);
		// The saved name lowercases "Big Song" and turns the space into an underscore.
		assertArrayEquals(song, Files.readAllBytes(this.folder.resolve("Steve/viricredits/synced-assets/music/big_song.ogg")));
	}

	@Test
	void commandsAfterTheServerStopsReportNotLoaded() {
		// After the stop, start and reload each report the config not loaded, two times in all,
		// and sync reports the assets.
		this.host.server.stop();
		String out = this.run("smpcredits start", "smpcredits reload", "smpcredits sync");
		assertEquals(2, out.split("ViriSMP credits config is not loaded.", -1).length - 1);
		assertTrue(out.contains("ViriSMP credits assets are not loaded."));
	}
}

// Stand-in of the host: the example host. It loads the mod from fabric.mod.json as Fabric Loader does (once per JVM),
// starts a server in <folder>/server, lets clients in <folder>/<name> join, and runs one console line at a time.
package example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientLoginNetworking;
import net.fabricmc.fabric.api.networking.v1.LoginPacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerLoginConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerLoginNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerLoginPacketListenerImpl;

public final class ExampleHost {
	private static boolean loaded;
	private final Path folder;
	public final MinecraftServer server;
	public final Map<String, Minecraft> clients = new LinkedHashMap<>();

	public ExampleHost(Path folder) throws IOException, ReflectiveOperationException {
		load();
		this.folder = folder;
		this.server = new MinecraftServer(folder.resolve("server"));
		this.server.start();
	}

	public static void main(String[] args) throws Exception {
		ExampleHost host = new ExampleHost(Path.of("run"));
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = console.readLine(); line != null; line = console.readLine()) {
			if (!line.isBlank()) {
				System.out.println("> " + line.trim());
				host.line(line.trim());
			}
		}
		host.server.stop();
	}

	private static synchronized void load() throws IOException, ReflectiveOperationException {
		if (loaded) {
			return;
		}
		loaded = true;
		try (Reader reader = new InputStreamReader(ExampleHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
			JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
			// Main and client entrypoints both run in this one JVM, which Fabric Loader does only
			// on a physical client. Each entry must be a plain class-name string, whereas Fabric
			// also accepts an object with a value and an adapter.
			for (JsonElement main : entrypoints.getAsJsonArray("main")) {
				((ModInitializer) Class.forName(main.getAsString()).getConstructor().newInstance()).onInitialize();
			}
			for (JsonElement client : entrypoints.getAsJsonArray("client")) {
				((ClientModInitializer) Class.forName(client.getAsString()).getConstructor().newInstance()).onInitializeClient();
			}
		}
	}

	public void line(String line) {
		String[] words = line.split(" +");
		Minecraft client = words.length > 1 ? this.clients.get(words[1]) : null;
		if (List.of("as", "screen", "esc", "resize").contains(words[0]) && client == null) {
			System.out.println("No client named " + (words.length > 1 ? words[1] : "") + " is online.");
			return;
		}
		switch (words[0]) {
			case "join" -> this.join(words[1], List.of(words).contains("op"), !List.of(words).contains("vanilla"));
			case "as" -> this.server.command(line.split(" +", 3)[2], this.server.getPlayerList().getPlayers().stream()
				.filter(player -> player.client() == client).findFirst().orElseThrow());
			case "tick" -> {
				for (int tick = 0; tick < Integer.parseInt(words[1]); tick++) {
					this.clients.values().forEach(Minecraft::tick);
				}
			}
			case "screen" -> {
				Screen screen = client.screen;
				System.out.println(words[1] + "'s screen: " + (screen == null ? "none" : screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\""));
				if (screen != null) {
					screen.extractRenderState(new GuiGraphicsExtractor(client), 0, 0, 0.0F);
				}
			}
			case "esc" -> {
				if (client.screen != null && client.screen.shouldCloseOnEsc()) {
					client.screen.onClose();
				}
			}
			case "resize" -> {
				if (client.screen != null) {
					client.screen.init(client, Integer.parseInt(words[2]), Integer.parseInt(words[3]));
				}
			}
			default -> this.server.command(line, null);
		}
	}

	/** A client with the mod answers each login query through its receiver; one without it cannot. */
	private void join(String name, boolean op, boolean modded) {
		Minecraft client = new Minecraft(this.folder.resolve(name));
		ServerLoginPacketListenerImpl login = new ServerLoginPacketListenerImpl();
		LoginPacketSender sender = (channel, query) -> {
			var answer = modded ? ClientLoginNetworking.receiver(channel) : null;
			FriendlyByteBuf reply = answer == null ? null : answer.receive(client, null, query, listener -> { }).join();
			var receiver = ServerLoginNetworking.receiver(channel);
			if (receiver != null) {
				receiver.receive(this.server, login, answer != null, reply, null, null);
			}
		};
		ServerLoginConnectionEvents.QUERY_START.listeners().forEach(listener -> listener.onLoginStart(login, this.server, sender, null));
		if (login.reason != null) {
			System.out.println(name + " was refused: " + login.reason.getString());
			return;
		}
		GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
		this.server.getPlayerList().add(new ServerPlayer(profile, client), op);
		this.clients.put(name, client);
		System.out.println(name + " joined" + (op ? " as an operator." : "."));
	}
}

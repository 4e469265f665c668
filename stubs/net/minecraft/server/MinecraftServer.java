// Stand-in of the host (Minecraft): a server in its own folder, with the mod's commands and lifecycle events.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
	private final Path folder;
	private final PlayerList players = new PlayerList();
	private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();

	public MinecraftServer(Path folder) {
		this.folder = folder;
		CommandRegistrationCallback.EVENT.listeners().forEach(callback -> callback.register(this.commands, null, null));
	}

	public void start() {
		ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(listener -> listener.accept(this));
	}

	public void stop() {
		ServerLifecycleEvents.SERVER_STOPPING.listeners().forEach(listener -> listener.accept(this));
	}

	public Path getFile(String name) {
		return this.folder.resolve(name);
	}

	public PlayerList getPlayerList() {
		return this.players;
	}

	/** Runs a command as the player, or as the console when player is null. */
	public void command(String command, ServerPlayer player) {
		CommandSourceStack source = new CommandSourceStack(this, player);
		try {
			this.commands.execute(command, source);
		} catch (CommandSyntaxException exception) {
			source.sendFailure(Component.literal(exception.getMessage()));
		}
	}
}

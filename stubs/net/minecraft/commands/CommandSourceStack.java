// Stand-in of the host (Minecraft): who runs a command (player null for the console); feedback is printed.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public record CommandSourceStack(MinecraftServer getServer, ServerPlayer getPlayer) {
	public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
		System.out.println("[" + this.name() + "] " + message.get().getString());
	}

	public void sendFailure(Component message) {
		System.out.println("[" + this.name() + "] error: " + message.getString());
	}

	private String name() {
		return this.getPlayer == null ? "Server" : this.getPlayer.getGameProfile().name();
	}
}

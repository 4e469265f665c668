// Stand-in of the host (Minecraft): a player target, by name, @a or @s.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public final class EntityArgument implements ArgumentType<Collection<ServerPlayer>> {
	public static EntityArgument players() {
		return new EntityArgument();
	}

	public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
		String target = context.getArgument(name);
		List<ServerPlayer> online = context.getSource().getServer().getPlayerList().getPlayers();
		// Only @a, @s and exact names match in this stub; Minecraft also resolves @p, @r, selector
		// filters and UUIDs.
		List<ServerPlayer> found = switch (target) {
			case "@a" -> online;
			case "@s" -> context.getSource().getPlayer() == null ? List.of() : List.of(context.getSource().getPlayer());
			default -> online.stream().filter(player -> player.getGameProfile().name().equals(target)).toList();
		};
		if (found.isEmpty()) {
			throw new CommandSyntaxException("No player was found");
		}
		return found;
	}
}

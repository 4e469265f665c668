// Stand-in of the host (Minecraft): the online players and the operators.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

/**
 * Operators live only in memory, not in the server's ops.json.
 */
public final class PlayerList {
	private final List<ServerPlayer> players = new ArrayList<>();
	private final Set<NameAndId> ops = new HashSet<>();

	public List<ServerPlayer> getPlayers() {
		return this.players;
	}

	public boolean isOp(NameAndId player) {
		return this.ops.contains(player);
	}

	public void add(ServerPlayer player, boolean op) {
		this.players.add(player);
		if (op) {
			this.ops.add(new NameAndId(player.getGameProfile()));
		}
	}
}

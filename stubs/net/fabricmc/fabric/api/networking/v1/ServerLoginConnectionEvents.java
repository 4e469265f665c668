// Stand-in of the host (Fabric API): fired when a client starts to log in, before it joins.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerLoginPacketListenerImpl;

public final class ServerLoginConnectionEvents {
	public static final Event<QueryStart> QUERY_START = new Event<>();

	private ServerLoginConnectionEvents() {
	}

	public interface QueryStart {
		void onLoginStart(ServerLoginPacketListenerImpl handler, MinecraftServer server, LoginPacketSender sender, Object synchronizer);
	}
}

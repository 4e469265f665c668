// Stand-in of the host (Fabric API): the server's handlers of login query replies, by channel.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerLoginPacketListenerImpl;

/**
 * Keeps one handler per channel; registering a channel again replaces it, whereas Fabric API keeps
 * the first and returns false.
 */
public final class ServerLoginNetworking {
	private static final Map<Identifier, LoginQueryResponseHandler> RECEIVERS = new HashMap<>();

	private ServerLoginNetworking() {
	}

	public static void registerGlobalReceiver(Identifier channel, LoginQueryResponseHandler handler) {
		RECEIVERS.put(channel, handler);
	}

	public static LoginQueryResponseHandler receiver(Identifier channel) {
		return RECEIVERS.get(channel);
	}

	public interface LoginQueryResponseHandler {
		void receive(MinecraftServer server, ServerLoginPacketListenerImpl handler, boolean understood, FriendlyByteBuf buf, Object synchronizer, Object responseSender);
	}
}

// Stand-in of the host (Fabric API): the client's answers to login queries, by channel.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

public final class ClientLoginNetworking {
	private static final Map<Identifier, LoginQueryRequestHandler> RECEIVERS = new HashMap<>();

	private ClientLoginNetworking() {
	}

	/**
	 * A second handler for a channel replaces the first, whereas Fabric API keeps the first and
	 * returns false.
	 */
	public static void registerGlobalReceiver(Identifier channel, LoginQueryRequestHandler handler) {
		RECEIVERS.put(channel, handler);
	}

	public static LoginQueryRequestHandler receiver(Identifier channel) {
		return RECEIVERS.get(channel);
	}

	public interface LoginQueryRequestHandler {
		CompletableFuture<FriendlyByteBuf> receive(Minecraft client, Object handler, FriendlyByteBuf buf, Consumer<Object> listenerAdder);
	}
}

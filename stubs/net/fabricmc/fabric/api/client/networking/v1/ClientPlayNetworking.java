// Stand-in of the host (Fabric API): decodes a play payload with its registered codec and hands it to the receiver of its type.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
	private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	private ClientPlayNetworking() {
	}

	/**
	 * A second handler for a type replaces the earlier one, whereas Fabric API keeps the first and
	 * returns false; tests here rely on the replacing.
	 */
	public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		RECEIVERS.put(type, handler);
	}

	@SuppressWarnings("unchecked")
	public static void receive(Minecraft client, CustomPacketPayload.Type<?> type, RegistryFriendlyByteBuf buf) {
		CustomPacketPayload payload = PayloadTypeRegistry.clientboundPlay().codec(type).decode(buf);
		var handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(type);
		if (handler != null) {
			handler.receive(payload, new Context(client));
		}
	}

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public record Context(Minecraft client) {
	}
}

// Stand-in of the host (Fabric API): the codecs of server-to-client play payloads, by type.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PayloadTypeRegistry {
	private static final PayloadTypeRegistry CLIENTBOUND_PLAY = new PayloadTypeRegistry();
	private final Map<CustomPacketPayload.Type<?>, StreamCodec<RegistryFriendlyByteBuf, ? extends CustomPacketPayload>> codecs = new HashMap<>();

	public static PayloadTypeRegistry clientboundPlay() {
		return CLIENTBOUND_PLAY;
	}

	public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<RegistryFriendlyByteBuf, T> codec) {
		this.codecs.put(type, codec);
	}

	/**
	 * maxSize is ignored, so no size limit is checked and nothing is split. Fabric API splits
	 * payloads up to that size and rejects larger ones.
	 */
	public <T extends CustomPacketPayload> void registerLarge(CustomPacketPayload.Type<T> type, StreamCodec<RegistryFriendlyByteBuf, T> codec, int maxSize) {
		this.codecs.put(type, codec);
	}

	@SuppressWarnings("unchecked")
	public StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec(CustomPacketPayload.Type<?> type) {
		var codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) this.codecs.get(type);
		if (codec == null) {
			throw new IllegalArgumentException("Unregistered payload type " + type.id());
		}
		return codec;
	}
}

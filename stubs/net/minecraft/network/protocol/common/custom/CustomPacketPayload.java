// Stand-in of the host (Minecraft): a mod's play packet, known by its type id.
package net.minecraft.network.protocol.common.custom;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/**
 * codec wraps an encoder taking (value, buffer) and a decoder into a StreamCodec.
 */
public interface CustomPacketPayload {
	Type<? extends CustomPacketPayload> type();

	static <B extends FriendlyByteBuf, T extends CustomPacketPayload> StreamCodec<B, T> codec(BiConsumer<T, B> encoder, Function<B, T> decoder) {
		return new StreamCodec<>() {
			@Override
			public void encode(B buf, T value) {
				encoder.accept(value, buf);
			}

			@Override
			public T decode(B buf) {
				return decoder.apply(buf);
			}
		};
	}

	record Type<T extends CustomPacketPayload>(Identifier id) {
	}
}

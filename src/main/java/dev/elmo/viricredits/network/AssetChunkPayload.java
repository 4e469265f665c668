/*
 * Defines a clientboundPlay payload carrying a string id, two integers and a byte array. The codec
 * writes these fields in declaration order and reads them back in that same order.
 */
package dev.elmo.viricredits.network;

import dev.elmo.viricredits.ViriCredits;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record AssetChunkPayload(String id, int index, int total, byte[] data) implements CustomPacketPayload {
    public static final Type<AssetChunkPayload> TYPE = new Type<>(ViriCredits.id("asset_chunk"));
    public static final StreamCodec<RegistryFriendlyByteBuf, AssetChunkPayload> CODEC = CustomPacketPayload.codec(
            (payload, buf) -> {
                // Encoding fails if the id exceeds 256 characters, and the decoder applies the
                // same bound.
                buf.writeUtf(payload.id(), 256);
                buf.writeVarInt(payload.index());
                buf.writeVarInt(payload.total());
                buf.writeByteArray(payload.data());
            },
            buf -> new AssetChunkPayload(buf.readUtf(256), buf.readVarInt(), buf.readVarInt(), buf.readByteArray(1024 * 1024))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

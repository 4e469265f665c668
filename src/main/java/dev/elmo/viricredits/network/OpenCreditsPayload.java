package dev.elmo.viricredits.network;

import dev.elmo.viricredits.ViriCredits;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Defines a clientbound payload carrying one JSON string. Encode and decode share the same
 * 262,144-character limit, and a longer string fails on write.
 */
public record OpenCreditsPayload(String configJson) implements CustomPacketPayload {
    public static final Type<OpenCreditsPayload> TYPE = new Type<>(ViriCredits.id("open_credits"));
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenCreditsPayload> CODEC = CustomPacketPayload.codec(
            (payload, buf) -> buf.writeUtf(payload.configJson(), 262_144),
            buf -> new OpenCreditsPayload(buf.readUtf(262_144))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

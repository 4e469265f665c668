package dev.elmo.viricredits.network;

import dev.elmo.viricredits.ViriCredits;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Defines a clientbound payload with no fields, so only its type id reaches the client.
 */
public record CloseCreditsPayload() implements CustomPacketPayload {
    public static final Type<CloseCreditsPayload> TYPE = new Type<>(ViriCredits.id("close_credits"));
    /**
     * The encoder writes nothing and the decoder always builds a new empty instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CloseCreditsPayload> CODEC = CustomPacketPayload.codec(
            (payload, buf) -> { },
            buf -> new CloseCreditsPayload()
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

package dev.elmo.viricredits.network;

import dev.elmo.viricredits.ViriCredits;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Defines a clientbound payload carrying one JSON string as a single UTF string. The string is
 * limited to 262,144 characters on both write and read.
 */
public record AssetManifestPayload(String manifestJson) implements CustomPacketPayload {
    public static final Type<AssetManifestPayload> TYPE = new Type<>(ViriCredits.id("asset_manifest"));
    /**
     * The encoder and decoder share the same limit, so any string that encodes also passes the
     * decoder's length check.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AssetManifestPayload> CODEC = CustomPacketPayload.codec(
            (payload, buf) -> buf.writeUtf(payload.manifestJson(), 262_144),
            buf -> new AssetManifestPayload(buf.readUtf(262_144))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

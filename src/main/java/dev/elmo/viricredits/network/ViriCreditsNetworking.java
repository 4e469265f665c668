/*
 * Holds the login-check channel id and registers the four clientbound play payload codecs with
 * Fabric.
 */
package dev.elmo.viricredits.network;

import dev.elmo.viricredits.ViriCredits;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.resources.Identifier;

public final class ViriCreditsNetworking {
    /**
     * RequiredClientCheck uses this id for both the login query it sends and the receiver it
     * registers.
     */
    public static final Identifier LOGIN_CHECK = ViriCredits.id("login_check");

    private ViriCreditsNetworking() {
    }

    /**
     * This must run before any of these payloads is sent, or Fabric has no codec for their types.
     */
    public static void registerPayloads() {
        PayloadTypeRegistry.clientboundPlay().register(OpenCreditsPayload.TYPE, OpenCreditsPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(CloseCreditsPayload.TYPE, CloseCreditsPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(AssetManifestPayload.TYPE, AssetManifestPayload.CODEC);
        // registerLarge sets this type's size limit to 1024 * 1024, the same number the chunk
        // decoder uses for its byte array.
        PayloadTypeRegistry.clientboundPlay().registerLarge(AssetChunkPayload.TYPE, AssetChunkPayload.CODEC, 1024 * 1024);
    }
}

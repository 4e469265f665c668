/*
 * Registers the client's network handlers when the mod starts on the client. During login it
 * answers the server's check with the protocol version string. In play, four payload types are
 * handled: open credits parses the sent JSON and shows a CustomCreditsScreen, close credits ends
 * only a credits screen that is currently open, and manifest and chunk payloads are handed to
 * SyncedAssets. Each play handler runs its work through client.execute, so screen changes and the
 * shared asset state in SyncedAssets are touched on the client thread.
 */
package dev.elmo.viricredits.client;

import dev.elmo.viricredits.ViriCredits;
import dev.elmo.viricredits.client.assets.SyncedAssets;
import dev.elmo.viricredits.client.screen.CustomCreditsScreen;
import dev.elmo.viricredits.config.CreditsConfig;
import dev.elmo.viricredits.network.AssetChunkPayload;
import dev.elmo.viricredits.network.AssetManifestPayload;
import dev.elmo.viricredits.network.CloseCreditsPayload;
import dev.elmo.viricredits.network.OpenCreditsPayload;
import dev.elmo.viricredits.network.ViriCreditsNetworking;

import io.netty.buffer.Unpooled;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientLoginNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.FriendlyByteBuf;

public final class ViriCreditsClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		ClientLoginNetworking.registerGlobalReceiver(
			ViriCreditsNetworking.LOGIN_CHECK,
			(client, handler, buffer, listenerAdder) -> {
				// The reply holds only the version string; the server side compares it to decide
				// compatibility.
				FriendlyByteBuf response = new FriendlyByteBuf(Unpooled.buffer());
				response.writeUtf(ViriCredits.PROTOCOL_VERSION);
				return CompletableFuture.completedFuture(response);
			}
		);

		ClientPlayNetworking.registerGlobalReceiver(OpenCreditsPayload.TYPE, (payload, context) ->
			context.client().execute(() -> {
				// The parser never returns null, so a screen always opens, showing default scenes
				// when the JSON is bad.
				CreditsConfig config = ClientConfigParser.parse(payload.configJson());
				context.client().setScreen(new CustomCreditsScreen(config));
			})
		);

		ClientPlayNetworking.registerGlobalReceiver(CloseCreditsPayload.TYPE, (payload, context) ->
			context.client().execute(() -> {
				// A close request is ignored when another screen is showing, so it cannot dismiss
				// an unrelated menu.
				if (context.client().screen instanceof CustomCreditsScreen creditsScreen) {
					creditsScreen.closeFromServer();
				}
			})
		);

		ClientPlayNetworking.registerGlobalReceiver(AssetManifestPayload.TYPE, (payload, context) ->
			context.client().execute(() -> SyncedAssets.acceptManifest(context.client(), payload))
		);

		ClientPlayNetworking.registerGlobalReceiver(AssetChunkPayload.TYPE, (payload, context) ->
			context.client().execute(() -> SyncedAssets.acceptChunk(context.client(), payload))
		);
	}
}

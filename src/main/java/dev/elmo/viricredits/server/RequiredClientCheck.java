/*
 * Makes a login-phase handshake that requires joining clients to run the matching client mod.
 * During login, sendQuery sends the server's protocol version on the LOGIN_CHECK channel. The
 * registered receiver then disconnects any client that did not understand the query or replied
 * with a different version.
 */
package dev.elmo.viricredits.server;

import dev.elmo.viricredits.ViriCredits;
import dev.elmo.viricredits.network.ViriCreditsNetworking;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.networking.v1.LoginPacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerLoginNetworking;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;

public final class RequiredClientCheck {
    private RequiredClientCheck() {
    }

    public static void register() {
        // Fabric passes understood as false when the client has no handler for this channel, which
        // covers clients without the mod.
        ServerLoginNetworking.registerGlobalReceiver(ViriCreditsNetworking.LOGIN_CHECK, (server, handler, understood, buffer, synchronizer, responseSender) -> {
            if (!understood || buffer == null) {
                // The early return keeps the null-buffer case from reaching readUtf.
                handler.disconnect(Component.literal("This server requires the ViriSMP Custom Credits client mod."));
                return;
            }

            // The client replies with its PROTOCOL_VERSION. Any other value disconnects, and a match
            // lets login continue.
            String clientProtocol = buffer.readUtf(64);
            if (!ViriCredits.PROTOCOL_VERSION.equals(clientProtocol)) {
                handler.disconnect(Component.literal("Wrong ViriSMP Custom Credits client mod version."));
            }
        });
    }

    public static void sendQuery(LoginPacketSender sender) {
        // A fresh unpooled buffer is built for each call, so each login connection gets its own
        // query.
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.writeUtf(ViriCredits.PROTOCOL_VERSION);
        sender.sendPacket(ViriCreditsNetworking.LOGIN_CHECK, buffer);
    }
}

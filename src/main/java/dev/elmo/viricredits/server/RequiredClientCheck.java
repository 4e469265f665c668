package dev.elmo.viricredits.server;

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
        // understood is false when the client has no handler for this channel, so a client without
        // the mod is disconnected here.
        ServerLoginNetworking.registerGlobalReceiver(ViriCreditsNetworking.LOGIN_CHECK, (server, handler, understood, buffer, synchronizer, responseSender) -> {
            if (!understood || buffer == null) {
                handler.disconnect(Component.literal("This server requires the ViriSMP Custom Credits client mod."));
                return;
            }

            // Must be the same string that sendQuery writes; change both together. Any other value
            // disconnects, and a match lets login continue.
            String clientProtocol = buffer.readUtf(64);
            if (!"1".equals(clientProtocol)) {
                handler.disconnect(Component.literal("Wrong ViriSMP Custom Credits client mod version."));
            }
        });
    }

    public static void sendQuery(LoginPacketSender sender) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.writeUtf("1");
        sender.sendPacket(ViriCreditsNetworking.LOGIN_CHECK, buffer);
    }
}

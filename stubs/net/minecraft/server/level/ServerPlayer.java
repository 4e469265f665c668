// Stand-in of the host (Minecraft): an online player and the client its packets reach.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;

public record ServerPlayer(GameProfile getGameProfile, Minecraft client) {
}

// Stand-in of the host (Minecraft's authlib): a player's account.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}

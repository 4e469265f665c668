// Stand-in of the host (Fabric API): sends a login query to the joining client.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

public interface LoginPacketSender {
	void sendPacket(Identifier channel, FriendlyByteBuf buf);
}

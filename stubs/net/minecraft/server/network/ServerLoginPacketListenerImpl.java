// Stand-in of the host (Minecraft): one client's login; a disconnect refuses the join with its reason.
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;

public final class ServerLoginPacketListenerImpl {
	public Component reason;

	public void disconnect(Component reason) {
		this.reason = reason;
	}
}

// Stand-in of the host (Minecraft): the buffer play packets are written to.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
	public RegistryFriendlyByteBuf(ByteBuf buf) {
		super(buf);
	}
}

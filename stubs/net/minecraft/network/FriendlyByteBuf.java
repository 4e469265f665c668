// Stand-in of the host (Minecraft): packet data on a Netty buffer, with VarInt lengths and UTF-8 strings.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

/**
 * Lengths are VarInts of up to five bytes, seven bits each, low bits first; limits fail with
 * IllegalStateException, not Netty's codec exceptions, and writeUtf skips Minecraft's encoded-byte
 * limit.
 */
public class FriendlyByteBuf {
	private final ByteBuf buf;

	public FriendlyByteBuf(ByteBuf buf) {
		this.buf = buf;
	}

	public FriendlyByteBuf writeVarInt(int value) {
		while ((value & ~0x7F) != 0) {
			this.buf.writeByte(value & 0x7F | 0x80);
			value >>>= 7;
		}
		this.buf.writeByte(value);
		return this;
	}

	public int readVarInt() {
		int value = 0;
		for (int shift = 0; shift < 35; shift += 7) {
			byte next = this.buf.readByte();
			value |= (next & 0x7F) << shift;
			if ((next & 0x80) == 0) {
				return value;
			}
		}
		throw new IllegalStateException("VarInt too big");
	}

	public FriendlyByteBuf writeByteArray(byte[] data) {
		this.writeVarInt(data.length);
		this.buf.writeBytes(data);
		return this;
	}

	public byte[] readByteArray(int maxLength) {
		int length = this.readVarInt();
		if (length > maxLength || length > this.buf.readableBytes()) {
			throw new IllegalStateException("Byte array of " + length + " bytes is longer than " + maxLength);
		}
		byte[] data = new byte[length];
		this.buf.readBytes(data);
		return data;
	}

	public FriendlyByteBuf writeUtf(String value) {
		return this.writeUtf(value, 32767);
	}

	public FriendlyByteBuf writeUtf(String value, int maxLength) {
		if (value.length() > maxLength) {
			throw new IllegalStateException("String of " + value.length() + " characters is longer than " + maxLength);
		}
		return this.writeByteArray(value.getBytes(StandardCharsets.UTF_8));
	}

	public String readUtf(int maxLength) {
		String value = new String(this.readByteArray(maxLength * 3), StandardCharsets.UTF_8);
		if (value.length() > maxLength) {
			throw new IllegalStateException("String of " + value.length() + " characters is longer than " + maxLength);
		}
		return value;
	}
}

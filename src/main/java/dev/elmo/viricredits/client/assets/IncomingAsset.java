package dev.elmo.viricredits.client.assets;

import java.io.ByteArrayOutputStream;

/**
 * The chunks of one asset being received, kept by index until every one from 0 to total - 1 has
 * arrived.
 */
public final class IncomingAsset {
	private final byte[][] chunks;
	private int received;

	public IncomingAsset(int total) {
		this.chunks = new byte[total][];
	}

	/**
	 * Returns true once every chunk is in; a chunk sent again replaces the earlier copy.
	 */
	public boolean add(int index, byte[] data) {
		if (index < 0 || index >= this.chunks.length) {
			return false;
		}
		if (this.chunks[index] == null) {
			this.received++;
		}
		this.chunks[index] = data;
		return this.received == this.chunks.length;
	}

	public byte[] join() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] chunk : this.chunks) {
			out.writeBytes(chunk);
		}
		return out.toByteArray();
	}
}

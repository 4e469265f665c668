/*
 * Feeds a three-chunk IncomingAsset out of order, with a repeat and an index past the end, and
 * checks that only the last missing chunk completes it. It also checks that join concatenates by
 * index: {1, 2} + {3, 4} + {5}.
 */
package dev.elmo.viricredits.client.assets;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class IncomingAssetTest {
	@Test
	void joinsChunksThatArriveOutOfOrderOnceAllAreIn() {
		IncomingAsset asset = new IncomingAsset(3);
		assertFalse(asset.add(2, new byte[] {5}));
		assertFalse(asset.add(0, new byte[] {1, 2}));
		assertFalse(asset.add(0, new byte[] {1, 2}), "a repeated chunk does not count twice");
		assertFalse(asset.add(3, new byte[] {9}), "an index past the total is not one of the chunks");
		assertTrue(asset.add(1, new byte[] {3, 4}));
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, asset.join());
	}
}

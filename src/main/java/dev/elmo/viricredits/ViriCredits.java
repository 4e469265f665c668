/*
 * Holds shared constants (the id namespace, the protocol version string sent at login, a logger)
 * and builds identifiers in that namespace.
 */
package dev.elmo.viricredits;

import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ViriCredits {
	public static final String MOD_ID = "viricredits";
	public static final String PROTOCOL_VERSION = "1";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	private ViriCredits() {
	}

	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}
}

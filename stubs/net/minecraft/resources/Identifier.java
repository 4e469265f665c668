// Stand-in of the host (Minecraft): a namespaced id, "namespace:path".
package net.minecraft.resources;

/**
 * parse defaults to minecraft but, unlike Minecraft, accepts any characters without validating
 * them.
 */
public record Identifier(String namespace, String path) {
	public static Identifier fromNamespaceAndPath(String namespace, String path) {
		return new Identifier(namespace, path);
	}

	public static Identifier parse(String value) {
		int colon = value.indexOf(':');
		return colon < 0 ? new Identifier("minecraft", value) : new Identifier(value.substring(0, colon), value.substring(colon + 1));
	}

	@Override
	public String toString() {
		return this.namespace + ":" + this.path;
	}
}

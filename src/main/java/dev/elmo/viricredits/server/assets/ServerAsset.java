/*
 * Holds one scanned asset file's id, type, token, file name, raw bytes and SHA-1 hex digest.
 */
package dev.elmo.viricredits.server.assets;

public record ServerAsset(
        String id,
        String type,
        String token,
        String fileName,
        byte[] data,
        String sha1
) {
}

/*
 * Scans the server's config asset folders for images and music, keeps their bytes in memory, and
 * pushes them to players. reload() replaces the asset list and stamps a new version; until it
 * first runs, the list is empty and the version is 0, so sync() sends an empty manifest. sync()
 * sends each player a JSON manifest built from the current list, followed by every asset's bytes
 * split into chunk payloads. File names are filtered by extension and turned into ids of the form
 * type:token, and a file whose id is already taken is skipped.
 */
package dev.elmo.viricredits.server.assets;

import com.google.gson.Gson;

import dev.elmo.viricredits.ViriCredits;
import dev.elmo.viricredits.network.AssetChunkPayload;
import dev.elmo.viricredits.network.AssetManifestPayload;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerAssetManager {
    private static final Gson GSON = new Gson();
    /**
     * Upper bound on the bytes carried by one AssetChunkPayload.
     */
    private static final int CHUNK_SIZE = 60_000;

    private final Path root;
    /**
     * Replaced as a whole by reload() rather than modified in place; starts empty.
     */
    private List<ServerAsset> assets = List.of();
    /**
     * Millisecond timestamp of the last reload, sent as the manifest version; zero before the
     * first reload.
     */
    private long version;

    public ServerAssetManager(MinecraftServer server) {
        this.root = server.getFile("config/viricredits/assets");
    }

    public List<ServerAsset> assets() {
        return assets;
    }

    /**
     * Recreates both subfolders if they are missing, then rebuilds the list; a failed scan leaves
     * the list empty but still moves the version on.
     */
    public void reload() {
        try {
            Files.createDirectories(root.resolve("images"));
            Files.createDirectories(root.resolve("music"));

            List<ServerAsset> found = new ArrayList<>();
            scan(root.resolve("images"), "image", found);
            scan(root.resolve("music"), "music", found);
            // List.copyOf gives an unmodifiable list, so callers of assets() cannot change the
            // stored one.
            assets = List.copyOf(found);
            version = System.currentTimeMillis();
            ViriCredits.LOGGER.info("Loaded {} synced ViriSMP credits asset(s).", assets.size());
        } catch (IOException exception) {
            ViriCredits.LOGGER.error("Failed to scan ViriSMP credits assets.", exception);
            assets = List.of();
            version = System.currentTimeMillis();
        }
    }

    public void sync(Collection<ServerPlayer> players) {
        // The manifest is serialized once and shared by all players; each player gets the manifest
        // before any of the chunks.
        String manifestJson = GSON.toJson(manifest());
        for (ServerPlayer player : players) {
            ServerPlayNetworking.send(player, new AssetManifestPayload(manifestJson));
            for (ServerAsset asset : assets) {
                sendAsset(player, asset);
            }
        }
    }

    /**
     * Counts assets by type; entries of any other type would not appear in either count.
     */
    public String summary() {
        long images = assets.stream().filter(asset -> "image".equals(asset.type())).count();
        long music = assets.stream().filter(asset -> "music".equals(asset.type())).count();
        return images + " image(s), " + music + " music file(s)";
    }

    /**
     * Copies each asset's metadata into an entry; the bytes themselves travel separately in chunk
     * payloads.
     */
    private AssetManifest manifest() {
        AssetManifest manifest = new AssetManifest();
        manifest.version = version;
        for (ServerAsset asset : assets) {
            manifest.assets.add(new AssetManifest.Entry(asset));
        }
        return manifest;
    }

    // Sends the asset in chunks of at most CHUNK_SIZE bytes; an empty asset still sends one chunk.
    private void sendAsset(ServerPlayer player, ServerAsset asset) {
        // For 130,000 bytes, ceil(2.17) gives 3 chunks covering bytes 0 to 60,000, 60,000 to
        // 120,000 and 120,000 to 130,000.
        int total = Math.max(1, (int) Math.ceil(asset.data().length / (double) CHUNK_SIZE));
        for (int index = 0; index < total; index++) {
            int start = index * CHUNK_SIZE;
            int end = Math.min(asset.data().length, start + CHUNK_SIZE);
            byte[] chunk = new byte[end - start];
            System.arraycopy(asset.data(), start, chunk, 0, chunk.length);
            ServerPlayNetworking.send(player, new AssetChunkPayload(asset.id(), index, total, chunk));
        }
    }

    private void scan(Path directory, String type, List<ServerAsset> output) throws IOException {
        if (!Files.exists(directory)) {
            return;
        }

        try (Stream<Path> stream = Files.list(directory)) {
            // Sorting fixes the scan order regardless of how the directory lists its files, and
            // with it which duplicate keeps an id.
            for (Path path : stream.filter(Files::isRegularFile).sorted().toList()) {
                String name = path.getFileName().toString();
                if (!isAllowed(type, name)) {
                    continue;
                }

                // Files that differ only in extension, or in characters mapped to underscore,
                // produce the same token and id; the first in sorted order keeps it.
                String token = safeToken(stripExtension(name));
                String id = type + ":" + token;
                // Linear search over everything found so far, including the other folder's
                // results, though the type prefix keeps image and music ids apart.
                if (output.stream().anyMatch(asset -> asset.id().equals(id))) {
                    ViriCredits.LOGGER.warn("Skipping ViriSMP credits asset '{}' because another file already has the id '{}'.", name, id);
                    continue;
                }
                // The whole file is read into memory and kept there until the next reload.
                byte[] data = Files.readAllBytes(path);
                output.add(new ServerAsset(id, type, token, name, data, sha1(data)));
            }
        }
    }

    /**
     * The extension check ignores case; a type other than image or music accepts no file.
     */
    private static boolean isAllowed(String type, String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if ("image".equals(type)) {
            return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg");
        }
        return "music".equals(type) && lower.endsWith(".ogg");
    }

    private static String stripExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // A dot at index 0 counts as no extension, so '.ogg' is kept whole, while 'Song.OGG' gives
        // 'Song'.
        return dot <= 0 ? fileName : fileName.substring(0, dot);
    }

    private static String safeToken(String input) {
        // For example, 'My Song!' becomes 'my song!' and then 'my_song_'.
        String safe = input.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_./-]", "_");
        // After this step only lowercase letters, digits and underscores remain.
        safe = safe.replace('/', '_').replace('.', '_').replace('-', '_');
        // Every character survives as itself or as an underscore, so only an empty input is blank
        // here.
        return safe.isBlank() ? "asset" : safe;
    }

    private static String sha1(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // HexFormat.of() writes lowercase hex, so the 20-byte SHA-1 digest becomes 40
            // characters.
            return HexFormat.of().formatHex(digest.digest(data));
        } catch (NoSuchAlgorithmException exception) {
            throw new IllegalStateException(exception);
        }
    }
}

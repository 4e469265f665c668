/*
 * Rebuilds server-sent credit assets on the client and maps configured names to them. A manifest
 * describes the assets; chunks then arrive per asset id, are gathered, checked against the
 * manifest's SHA-1 and written under a cache folder in the game directory. Images become dynamic
 * textures right away, while music is copied into a generated resource pack once every music entry
 * in the manifest is done, after which that pack is enabled and reloaded. resolveImage and
 * resolveMusic let the credits screen prefer these synced assets by matching the token of a
 * configured name, falling back to the configured value.
 */
package dev.elmo.viricredits.client.assets;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mojang.blaze3d.platform.NativeImage;

import dev.elmo.viricredits.ViriCredits;
import dev.elmo.viricredits.network.AssetChunkPayload;
import dev.elmo.viricredits.network.AssetManifestPayload;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.repository.PackRepository;

public final class SyncedAssets {
	private static final Gson GSON = new Gson();
	private static final String MUSIC_NAMESPACE = "viricredits_synced";
	private static final String PACK_FOLDER = "viricredits_synced_assets";

	/**
	 * Token to registered texture id; these mappings are not cleared when a new manifest arrives.
	 */
	private static final Map<String, Identifier> images = new LinkedHashMap<>();
	/**
	 * Token to sound id in the generated pack's namespace, filled by rebuildMusicPack.
	 */
	private static final Map<String, Identifier> music = new LinkedHashMap<>();
	/**
	 * Partial assets keyed by asset id, awaiting further chunks.
	 */
	private static final Map<String, IncomingAsset> incoming = new HashMap<>();
	/**
	 * Asset ids verified and written since the last manifest, used to decide when music is
	 * complete.
	 */
	private static final Set<String> completed = new HashSet<>();

	private static ClientAssetManifest manifest = new ClientAssetManifest();
	private static Path cacheRoot;

	private SyncedAssets() {
	}

	/**
	 * A new manifest drops all partial and completed progress, so chunks should follow the
	 * manifest they belong to.
	 */
	public static void acceptManifest(Minecraft client, AssetManifestPayload payload) {
		try {
			manifest = GSON.fromJson(payload.manifestJson(), ClientAssetManifest.class);
			if (manifest == null) {
				manifest = new ClientAssetManifest();
			}
			incoming.clear();
			completed.clear();
			ensureCache(client);
		} catch (JsonSyntaxException | IOException exception) {
			ViriCredits.LOGGER.error("Failed to accept ViriSMP credits asset manifest.", exception);
		}
	}

	public static void acceptChunk(Minecraft client, AssetChunkPayload payload) {
		try {
			ensureCache(client);
			// The first chunk for an id fixes the expected total for that asset.
			IncomingAsset asset = incoming.computeIfAbsent(payload.id(), id -> new IncomingAsset(payload.total()));
			// Processing goes past this point only when add reports true; otherwise the method
			// waits for more chunks.
			if (!asset.add(payload.index(), payload.data())) {
				return;
			}

			ClientAssetManifest.Entry entry = manifest.find(payload.id());
			// A chunk whose id is not in the current manifest is not written.
			if (entry == null) {
				return;
			}

			byte[] data = asset.join();
			String digest = sha1(data);
			// HexFormat produces lowercase hex, so the comparison ignores case to accept uppercase
			// digests in the manifest.
			if (!entry.sha1.equalsIgnoreCase(digest)) {
				ViriCredits.LOGGER.warn("Ignoring synced ViriSMP asset '{}' because its SHA-1 did not match.", entry.id);
				return;
			}

			writeAsset(client, entry, data);
			completed.add(entry.id);
			incoming.remove(payload.id());

			// The pack is rebuilt only after the last missing music entry arrives, so every
			// entry's file exists when sounds.json is written.
			if ("music".equals(entry.type) && allMusicAssetsComplete()) {
				rebuildMusicPack(client);
			}
		} catch (IOException | NoSuchAlgorithmException exception) {
			ViriCredits.LOGGER.error("Failed to accept synced ViriSMP credits asset chunk.", exception);
		}
	}

	/**
	 * Returns false when the manifest has no music entries, so an image-only manifest never
	 * triggers a pack rebuild.
	 */
	private static boolean allMusicAssetsComplete() {
		boolean hasMusic = false;
		for (ClientAssetManifest.Entry entry : manifest.assets) {
			if (!"music".equals(entry.type)) {
				continue;
			}
			hasMusic = true;
			if (!completed.contains(entry.id)) {
				return false;
			}
		}
		return hasMusic;
	}

	/**
	 * Looks up the token of the configured name, so "minecraft:textures/gui/Credits-Bg.png"
	 * matches a synced image with token "credits_bg".
	 */
	public static Identifier resolveImage(String configured) {
		if (configured == null || configured.isBlank()) {
			return null;
		}
		Identifier synced = images.get(token(configured));
		return synced != null ? synced : Identifier.parse(configured);
	}

	/**
	 * Null or blank input is returned unchanged rather than resolved.
	 */
	public static String resolveMusic(String configured) {
		if (configured == null || configured.isBlank()) {
			return configured;
		}
		Identifier synced = music.get(token(configured));
		return synced == null ? configured : synced.toString();
	}

	/**
	 * Both the type and the file name go through resolveInside, so a manifest value such as "../x"
	 * cannot write outside the cache folder.
	 */
	private static void writeAsset(Minecraft client, ClientAssetManifest.Entry entry, byte[] data) throws IOException {
		Path typeDir = resolveInside(cacheRoot, entry.type);
		Files.createDirectories(typeDir);
		Path assetFile = resolveInside(typeDir, entry.token + extension(entry.fileName));
		Files.write(assetFile, data);

		if ("image".equals(entry.type)) {
			registerImage(client, entry.token, data);
		}
	}

	/**
	 * Registers the texture as "viricredits:synced/<token>", releasing any earlier texture under
	 * that id first so a resent image replaces it.
	 */
	private static void registerImage(Minecraft client, String token, byte[] data) throws IOException {
		Identifier id = ViriCredits.id("synced/" + token);
		client.getTextureManager().release(id);
		DynamicTexture texture = new DynamicTexture(() -> "ViriSMP synced credits image " + token, NativeImage.read(data));
		client.getTextureManager().register(id, texture);
		images.put(token, id);
	}

	/**
	 * Writes a resource pack folder into the game's resource pack directory, copying each cached
	 * music file in as <token>.ogg and listing it in sounds.json.
	 */
	private static void rebuildMusicPack(Minecraft client) throws IOException {
		Path packRoot = client.getResourcePackDirectory().resolve(PACK_FOLDER);
		Path assets = packRoot.resolve("assets").resolve(MUSIC_NAMESPACE);
		Path sounds = assets.resolve("sounds");
		Files.createDirectories(sounds);

		Files.writeString(packRoot.resolve("pack.mcmeta"), """
			{
			  "pack": {
			    "pack_format": 81,
			    "description": "ViriSMP synced credits music"
			  }
			}
			""".stripIndent(), StandardCharsets.UTF_8);

		StringBuilder soundsJson = new StringBuilder("{\n");
		boolean first = true;
		Path musicDir = cacheRoot.resolve("music");
		if (Files.exists(musicDir)) {
			for (ClientAssetManifest.Entry entry : manifest.assets) {
				if (!"music".equals(entry.type)) {
					continue;
				}
				Path source;
				Path target;
				try {
					// Entries whose paths fail the folder check are skipped with a warning instead
					// of aborting the whole rebuild.
					source = resolveInside(musicDir, entry.token + extension(entry.fileName));
					target = resolveInside(sounds, entry.token + ".ogg");
				} catch (IOException exception) {
					ViriCredits.LOGGER.warn("Skipping synced ViriSMP music asset '{}': {}", entry.id, exception.getMessage());
					continue;
				}
				// Music entries whose cached file is missing get no sounds.json entry and no
				// mapping.
				if (!Files.exists(source)) {
					continue;
				}
				Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
				if (!first) {
					soundsJson.append(",\n");
				}
				// Produces an entry like "credits_theme": {"sounds": [{"name":
				// "viricredits_synced:credits_theme", "stream": true}]}, with a comma before every
				// entry except the first.
				soundsJson.append("  \"").append(entry.token).append("\": {\"sounds\": [{\"name\": \"")
					.append(MUSIC_NAMESPACE).append(":").append(entry.token).append("\", \"stream\": true}]}");
				music.put(entry.token, Identifier.fromNamespaceAndPath(MUSIC_NAMESPACE, entry.token));
				first = false;
			}
		}
		soundsJson.append("\n}\n");
		Files.writeString(assets.resolve("sounds.json"), soundsJson.toString(), StandardCharsets.UTF_8);
		enablePack(client);
	}

	/**
	 * The repository is reloaded first so the newly written folder appears among the available
	 * packs.
	 */
	private static void enablePack(Minecraft client) {
		PackRepository repository = client.getResourcePackRepository();
		repository.reload();
		String packId = findPackId(repository);
		if (packId == null) {
			ViriCredits.LOGGER.warn("Could not find generated ViriSMP synced credits resource pack.");
			return;
		}

		// Selection is changed and saved to options only when the pack is not already selected;
		// resources are reloaded either way so the new sounds.json takes effect.
		if (!repository.getSelectedIds().contains(packId)) {
			repository.addPack(packId);
			client.options.updateResourcePacks(repository);
		}
		client.reloadResourcePacks();
	}

	/**
	 * Returns the first available id that contains the folder name, or null when none does.
	 */
	private static String findPackId(PackRepository repository) {
		for (String id : repository.getAvailableIds()) {
			if (id.equals("file/" + PACK_FOLDER) || id.endsWith(PACK_FOLDER) || id.contains(PACK_FOLDER)) {
				return id;
			}
		}
		return null;
	}

	/**
	 * The root is fixed on first use at <game directory>/viricredits/synced-assets and created
	 * again on each call in case it was removed.
	 */
	private static void ensureCache(Minecraft client) throws IOException {
		if (cacheRoot == null) {
			cacheRoot = client.gameDirectory.toPath().resolve("viricredits").resolve("synced-assets");
		}
		Files.createDirectories(cacheRoot);
	}

	// Reduces an identifier or file path to its lower-case base name with separators mapped to '_'.
	private static String token(String value) {
		String clean = value;
		int colon = clean.indexOf(':');
		if (colon >= 0) {
			clean = clean.substring(colon + 1);
		}
		clean = clean.replace('\\', '/');
		int slash = clean.lastIndexOf('/');
		if (slash >= 0) {
			clean = clean.substring(slash + 1);
		}
		int dot = clean.lastIndexOf('.');
		// A dot at index 0 is not treated as an extension, so ".ogg" keeps its text and becomes
		// "_ogg".
		if (dot > 0) {
			clean = clean.substring(0, dot);
		}
		return clean.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_./-]", "_").replace('/', '_').replace('.', '_').replace('-', '_');
	}

	/**
	 * Rejects null or empty names and any name that normalizes outside the base or to the base
	 * itself, such as "../x" or ".".
	 */
	private static Path resolveInside(Path base, String name) throws IOException {
		if (name == null || name.isEmpty()) {
			throw new IOException("Missing asset path component.");
		}
		Path normalizedBase = base.toAbsolutePath().normalize();
		Path resolved;
		try {
			resolved = normalizedBase.resolve(name).normalize();
		} catch (InvalidPathException exception) {
			throw new IOException("Invalid asset path component: " + name, exception);
		}
		if (!resolved.startsWith(normalizedBase) || resolved.equals(normalizedBase)) {
			throw new IOException("Asset path leaves its folder: " + name);
		}
		return resolved;
	}

	/**
	 * "Song.OGG" gives ".ogg"; a name without a dot or with only a leading dot gives "".
	 */
	private static String extension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return dot <= 0 ? "" : fileName.substring(dot).toLowerCase(Locale.ROOT);
	}

	private static String sha1(byte[] data) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		return HexFormat.of().formatHex(digest.digest(data));
	}
}

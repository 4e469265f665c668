// Stand-in of the host (Minecraft): the resource packs found in a folder ("file/<folder>" with a pack.mcmeta) and the selected ones.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Lists only folders holding a pack.mcmeta, sorted, as file/<name>; Minecraft also lists zip packs
 * and its built-in packs.
 */
public final class PackRepository {
	private final Path folder;
	private List<String> available = List.of();
	private final Set<String> selected = new LinkedHashSet<>();

	public PackRepository(Path folder) {
		this.folder = folder;
	}

	public void reload() {
		List<String> found = new ArrayList<>();
		if (Files.isDirectory(this.folder)) {
			try (Stream<Path> packs = Files.list(this.folder)) {
				packs.filter(pack -> Files.isRegularFile(pack.resolve("pack.mcmeta"))).sorted().forEach(pack -> found.add("file/" + pack.getFileName()));
			} catch (IOException exception) {
				throw new UncheckedIOException(exception);
			}
		}
		this.available = found;
	}

	public Collection<String> getAvailableIds() {
		return this.available;
	}

	public Collection<String> getSelectedIds() {
		return this.selected;
	}

	public boolean addPack(String id) {
		return this.available.contains(id) && this.selected.add(id);
	}
}

// Stand-in of the host (Minecraft): the client's saved options; only the chosen resource packs.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.repository.PackRepository;

public class Options {
	public List<String> resourcePacks = new ArrayList<>();

	public void updateResourcePacks(PackRepository repository) {
		this.resourcePacks = new ArrayList<>(repository.getSelectedIds());
	}
}

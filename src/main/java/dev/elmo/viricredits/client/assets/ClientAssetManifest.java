/*
 * Gson target for the server's asset manifest: a version plus entries, which find searches
 * linearly by id, returning null when none matches.
 */
package dev.elmo.viricredits.client.assets;

import java.util.ArrayList;
import java.util.List;

public final class ClientAssetManifest {
	public long version;
	public List<Entry> assets = new ArrayList<>();

	public Entry find(String id) {
		for (Entry entry : this.assets) {
			if (id.equals(entry.id)) {
				return entry;
			}
		}
		return null;
	}

	public static final class Entry {
		public String id;
		public String type;
		public String token;
		public String fileName;
		public int size;
		public String sha1;
	}
}

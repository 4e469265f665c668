/*
 * Describes the asset set sent to clients as JSON: a version stamp plus one entry per asset with
 * its metadata, byte size and SHA-1, but not the file contents.
 */
package dev.elmo.viricredits.server.assets;

import java.util.ArrayList;
import java.util.List;

public final class AssetManifest {
    public long version;
    public List<Entry> assets = new ArrayList<>();

    public static final class Entry {
        public String id;
        public String type;
        public String token;
        public String fileName;
        public int size;
        public String sha1;

        /**
         * Empty constructor, which lets Gson build an instance when reading the JSON.
         */
        public Entry() {
        }

        public Entry(ServerAsset asset) {
            this.id = asset.id();
            this.type = asset.type();
            this.token = asset.token();
            this.fileName = asset.fileName();
            this.size = asset.data().length;
            this.sha1 = asset.sha1();
        }
    }
}

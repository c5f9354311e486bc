package com.ralrorio.core.music;

import java.util.LinkedHashMap;
import java.util.Map;

/** Song cache of the lyrics fetcher; with access order it drops the least recently used song. */
class LruCache extends LinkedHashMap<String, Lyrics.Song> {
    LruCache(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Lyrics.Song> eldest) {
        return this.size() > 10;
    }
}

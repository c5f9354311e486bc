/*
 * A map capped at 10 entries: each insertion past the cap drops the eldest entry, by insertion
 * order or, when accessOrder is true, by access order.
 */
package com.ralrorio.core.optimize;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<K, V> extends LinkedHashMap<K, V> {
    public LruCache(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return this.size() > 10;
    }
}

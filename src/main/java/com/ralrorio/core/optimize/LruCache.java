package com.ralrorio.core.optimize;

import java.util.LinkedHashMap;
import java.util.Map;

class LruCache extends LinkedHashMap<String, Boolean> {
    LruCache(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
        return this.size() > 10;
    }
}

package com.melvelia.platform.api.collection;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The general transaction  of this class is the same as the general transaction of the LinkedHashMap
 * <p>
 * The only difference is that when the number of saved items exceeds the limit,
 * the eldest items are deleted first.
 *
 */
public class BoundedLinkedHashMap<K, V> extends LinkedHashMap<K, V> {

    private static final long serialVersionUID = -1451822370625815177L;

    /**
     * the maximum number of {@code Map.Entry<K,V>} that can be saved in the map.
     */
    private final int maxSize;
    /**
     * notified with the key of each eldest entry that is removed
     */
    private RemoveDataHandler<K> removeDataHandler;

    /**
     * @param maxSize must be greater than 0
     */
    public BoundedLinkedHashMap(int maxSize) {
        // Default insertion order: the eldest entry is the earliest inserted key, and putting an
        // existing key again does not move it.
        super();
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    /**
     * True at size == maxSize, before any eviction has happened.
     */
    public boolean isFull() {
        return this.size() >= this.maxSize;
    }

    public void registRemoveEldestEntryHandler(RemoveDataHandler<K> removeDataHandler) {
        this.removeDataHandler = removeDataHandler;
    }

    /**
     * LinkedHashMap calls this after each insertion. A put grows the map by one at most, so
     * dropping one eldest entry keeps size at or below maxSize.
     */
    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        boolean removeResult = (this.size() > this.maxSize);
        if (removeResult && removeDataHandler != null) {
            // Handler failures are swallowed, so the eviction still happens and the put does not
            // throw.
            try {
                removeDataHandler.doRemove(eldest.getKey());
            } catch (Throwable e) {
            }
        }
        return removeResult;
    }


}

/*
 * Callback receiving the key of each eldest entry BoundedLinkedHashMap evicts; anything it throws
 * is swallowed.
 */
package com.melvelia.platform.api.collection;

public interface RemoveDataHandler<K> {

    void doRemove(K key);
}

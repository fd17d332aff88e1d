package com.quavefen.mapframe.core.rules;

/**
 * Marks the map framework's own types (markers, marker settings, snapshots, offline handlers).
 * It declares no members: the classes that implement it call none.
 */
public interface Rules {
}

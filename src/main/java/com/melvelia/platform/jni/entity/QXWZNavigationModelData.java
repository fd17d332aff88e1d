/*
 * Groups a batch of navigation model messages with a count and a size for injectEph in
 * QXWZSdkInterface, and each of the three fields is set on its own.
 */
package com.melvelia.platform.jni.entity;

public class QXWZNavigationModelData {
    private long size;
    private long navigationModelCount;

    private QXWZGnssNavigationModelMessage[] navigationModels;

    /**
     * Starts as an empty batch: size and count are zero, and navigationModels is a zero-length
     * array rather than null. Until a setter replaces it, getNavigationModels can be iterated
     * without a null check.
     */
    public QXWZNavigationModelData() {
        size = 0;
        navigationModelCount = 0;
        navigationModels = new QXWZGnssNavigationModelMessage[0];
    }

    public long getNavigationModelCount() {
        return navigationModelCount;
    }

    public QXWZGnssNavigationModelMessage[] getNavigationModels() {
        return navigationModels;
    }

    public long getSize() {
        return size;
    }

    /**
     * Neither setter keeps navigationModelCount in step with the array length, so setting one
     * leaves the other unchanged.
     */
    public void setNavigationModelCount(long navigationModelCount) {
        this.navigationModelCount = navigationModelCount;
    }

    /**
     * Keeps the given array reference itself, so later changes by the caller show through here,
     * and null is accepted.
     */
    public void setNavigationModels(QXWZGnssNavigationModelMessage[] navigationModels) {
        this.navigationModels = navigationModels;
    }

    public void setSize(long size) {
        this.size = size;
    }
}

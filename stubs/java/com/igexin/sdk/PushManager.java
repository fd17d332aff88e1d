// Stand-in for the Getui push SDK (com.igexin.sdk, not served by any registry; a push service): keeps
// whether the service was started and the tags the app sets for this device. It reaches no push server.
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private final List<String> tags = new ArrayList<>();
    private boolean initialized;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the push service for the app. */
    public synchronized void initialize(Context context) {
        initialized = true;
    }

    /** Asks to unbind the alias (the app's user id) from this device; false before the service is started. */
    public synchronized boolean unBindAlias(Context context, String alias, boolean isSelf) {
        return initialized && alias != null;
    }

    /** Replaces the device's tags; returns 0, the SDK's code for an accepted request. */
    public synchronized int setTag(Context context, Tag[] tags, String sn) {
        this.tags.clear();
        for (Tag tag : tags) {
            if (tag != null && tag.getName() != null) this.tags.add(tag.getName());
        }
        return 0;
    }

    public synchronized List<String> getTags() {
        return Collections.unmodifiableList(new ArrayList<>(tags));
    }
}

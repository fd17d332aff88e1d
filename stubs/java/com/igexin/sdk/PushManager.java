// Stand-in for the Getui push SDK (com.igexin.sdk, not served by any registry; a push service): keeps
// the tags the app sets for this device. It reaches no push server.
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private final List<String> tags = new ArrayList<>();

    public static PushManager getInstance() {
        return INSTANCE;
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

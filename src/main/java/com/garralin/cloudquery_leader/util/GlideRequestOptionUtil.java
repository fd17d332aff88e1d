package com.garralin.cloudquery_leader.util;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Glide request options that load an image again when it changed under the same address.
 */
public class GlideRequestOptionUtil {

    /** Gives the options a new signature (the change time), so cached copies are not reused. */
    public static void updateOptions(RequestOptions options, long time) {
        options.signature(new ObjectKey(time));
    }
}

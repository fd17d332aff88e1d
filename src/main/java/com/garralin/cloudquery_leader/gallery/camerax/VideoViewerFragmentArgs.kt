package com.garralin.cloudquery_leader.gallery.camerax

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments of VideoViewerFragment, as navigation's safe-args would make them: the uri of the
 * video to show, under the key "uri".
 */
data class VideoViewerFragmentArgs(val uri: Uri) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putParcelable("uri", uri) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VideoViewerFragmentArgs {
            bundle.classLoader = VideoViewerFragmentArgs::class.java.classLoader
            @Suppress("DEPRECATION")
            val uri = bundle.getParcelable<Uri>("uri")
                ?: throw IllegalArgumentException("Argument \"uri\" is missing and does not have an android:defaultValue")
            return VideoViewerFragmentArgs(uri)
        }
    }
}

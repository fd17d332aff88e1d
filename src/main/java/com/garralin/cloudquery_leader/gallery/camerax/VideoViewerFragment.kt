/*
 * Plays the video whose Uri comes in as a navigation argument, showing its byte size and absolute
 * path above a VideoView with playback controls. On API 29 and up the argument goes straight to
 * showVideo. On older releases the Uri is first resolved to a filesystem path through a MediaStore
 * query, the path is handed to MediaScannerConnection, and showVideo runs only after the scan
 * reports a Uri. showVideo reads both view fields, so onCreateView must have bound them before it
 * is called.
 */
package com.garralin.cloudquery_leader.gallery.camerax

import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView
import java.io.File
import androidx.core.net.toFile
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.garralin.base.util.LogUtil2
import com.garralin.cloudquery_leader.R
import kotlinx.coroutines.launch

class VideoViewerFragment : Fragment() {

    private val args: VideoViewerFragmentArgs by navArgs()

    private lateinit var videoViewerTips: TextView
    private lateinit var videoViewer: VideoView
    /**
     * Reads the MediaStore data column of the first row. A missing column or an empty cursor
     * throws a RuntimeException, which is logged and gives null, and the cursor is closed in every
     * case.
     */
    private fun getAbsolutePathFromUri(contentUri: Uri): String? {
        var result: String? = null
        val columnName = MediaStore.Images.Media.DATA

        // 这里构造我们想要的columns结构
        var cursor: Cursor? = null
        try {
            cursor = requireContext().contentResolver
                .query(contentUri, arrayOf(columnName), null, null, null)
            cursor?.let {
                val columnIndex = it.getColumnIndexOrThrow(columnName)
                // The result of moveToFirst is ignored, so on zero rows the getString below throws
                // and the catch turns that into a null result.
                it.moveToFirst()
                result = it.getString(columnIndex)
            }
        } catch (e: RuntimeException) {
            LogUtil2.d(
                "VideoViewerFragment", String.format(
                    "Failed in getting absolute path for Uri %s with Exception %s",
                    contentUri.toString(), e.toString()
                )
            )
        } finally {
            cursor?.close()
        }
        return result
    }

    private fun getFileSizeFromUri(contentUri: Uri): Long? {
        val resolver = requireContext().contentResolver.query(contentUri, null, null, null, null)
        resolver ?: return null
        val sizeIndex = resolver.getColumnIndex(MediaStore.Video.Media.SIZE)
        resolver.moveToFirst()
        val fileSize = resolver.use { cursor ->
            cursor.getLong(sizeIndex)
        }


        return fileSize
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    internal fun showVideo(uri: Uri) {
        // showVideo needs a file-scheme Uri, because toFile throws IllegalArgumentException for
        // any other scheme, and this log line already calls it.
        LogUtil2.info(
            "VideoViewerFragment.kt_VideoViewerFragment",
            "14:23_showVideo: url:$uri,path:${uri.toFile().absolutePath}"
        )
        // 获取视频文件的大小，以及获取其在文件系统中绝对路径
        val uriFile = uri.toFile()
        val relativePath = uriFile.absolutePath

        // File.length gives the size in bytes, or 0 when the file is missing, so a 1048576-byte
        // clip shows "FileSize: 1048576".
        val finalMsg =
            "FileSize: ${uriFile.length()}\n" +
                " $relativePath"
        LogUtil2.info("VideoViewerFragment", finalMsg)
        videoViewerTips.text = finalMsg


        // The extracted frame is only used to log whether decoding succeeded, and the retriever is
        // released right after the single read.
        val mMediaDataObj = MediaMetadataRetriever()

        mMediaDataObj.setDataSource(relativePath)
        val frameAtTime = mMediaDataObj.getFrameAtTime()
        mMediaDataObj.release()
        frameAtTime?.also {
            LogUtil2.info("RealPhotoFragment", "10:19_convert: bitmap not null")
        } ?: kotlin.run {
            LogUtil2.info("RealPhotoFragment", "10:19_convert: bitmap null")
        }
        val mc = MediaController(requireContext())
        // Playback uses the plain path string parsed as a Uri, not the Uri that was passed in.
        videoViewer.setVideoURI(Uri.parse(relativePath))
        videoViewer.setMediaController(mc);
        videoViewer.requestFocus();
        videoViewer.start();
        // 0表示一直显示MediaController，直到调用hide()
        mc.show(0)
    }

    /**
     * Binds the two lateinit views that showVideo uses.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val fragmentContentView =
            inflater.inflate(R.layout.fragment_camerax_video, container, false)
        val tv = TypedValue()
        videoViewerTips = fragmentContentView.findViewById(R.id.video_viewer_tips)
        videoViewer = fragmentContentView.findViewById(R.id.video_viewer)
        // This runs only if the theme defines actionBarSize, which is then converted from its
        // complex dimension to pixels.
        if (requireActivity().theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            val actionBarHeight =
                TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
            // Before layout the view's top is still 0, so this sets a negative translation of one
            // action bar height. For example, 56dp at density 3 gives 168px, and the tips move up
            // 168px.
            videoViewerTips.y = videoViewerTips.y - actionBarHeight
        }

        return fragmentContentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // This branch covers API 29 and above.
        if (Build.VERSION.SDK_INT > 28) {
            showVideo(args.uri)
        } else {
            // If no path can be resolved, the fragment returns here and shows nothing.
            val fname: String = getAbsolutePathFromUri(args.uri) ?: return
            // The completion callback may arrive off the main thread.
            MediaScannerConnection.scanFile(
                context, arrayOf(fname), null
            ) { path: String?, uri: Uri? ->
                if (uri != null) {
                    // lifecycleScope dispatches on the main thread and is cancelled when the
                    // view's owner is destroyed, so the views are touched safely from here. If the
                    // scanner reports no path, the resolved fname is used instead.
                    lifecycleScope.launch {
                        showVideo(Uri.fromFile(File(path ?: fname)))
                    }
                }
            }
        }
    }
}

/*
 * Watches a path through Android's FileObserver, logs each recognised event with a label, and
 * passes the affected path to a caller-supplied callback. Events arrive only after startWatching()
 * is called, and onEvent runs on the observer's own background thread, so the callback must not
 * touch views directly.
 */
package com.garralin.cloudquery_leader.util

import android.os.FileObserver
import com.garralin.base.util.LogUtil2

class FileListener : FileObserver {
    companion object {
        private const val TAG = "FileListener"
    }

    private val callback: (String) -> Unit

    constructor(path: String?, callback: (String) -> Unit) : super(path) {
        this.callback = callback
    }

    /**
     * Null or empty paths are ignored; other paths come as FileObserver reports them, relative to
     * the watched directory.
     */
    override fun onEvent(event: Int, path: String?) {
        if (null != path && "" != path) {
            // Masking with ALL_EVENTS drops any flag bits outside the event range before matching.
            val action = event and ALL_EVENTS
            var permissionText = ""
            // Only a value equal to one listed constant reaches the log and the callback; a mix
            // such as MODIFY plus ATTRIB (2 | 4 = 6) matches nothing and returns silently.
            when (action) {
                ACCESS -> {
                    permissionText = "__1打开文件后读取文件的操作"
                }

                MODIFY -> {
                    permissionText = "__2文件被修改"
                }

                ATTRIB -> {
                    permissionText = "__4属性变化"
                }

                CLOSE_WRITE -> {
                    permissionText = "__8文件写入或编辑后关闭"
                }

                CLOSE_NOWRITE -> {
                    permissionText = "__16只读文件被关闭"
                }

                OPEN -> {
                    permissionText = "__32文件被打开"
                }

                MOVED_FROM -> {
                    permissionText = "__64移出事件"
                }

                MOVED_TO -> {
                    permissionText = "__128移入事件"
                }

                CREATE -> {
                    permissionText = "__256新建文件"
                }

                DELETE -> {
                    permissionText = "__512有删除文件"
                }

                DELETE_SELF -> {
                    permissionText = "__1024监听的这个文件夹被删除"
                }

                MOVE_SELF -> {
                    permissionText = "__2048监听的这个文件夹被移走"
                }

                ALL_EVENTS -> {
                    permissionText = "__4095全部操作"
                }
                else -> return
            }
            LogUtil2.log(TAG, "文件操作___$action$permissionText")
            callback(path)
        }
    }
}

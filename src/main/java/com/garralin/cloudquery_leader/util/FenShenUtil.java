/*
 * Runs the shell ps command, reads all of its output through StreamUtil and writes each line to
 * the debug log. The lines are only logged and are never matched against anything.
 */
package com.garralin.cloudquery_leader.util;

import com.garralin.base.util.LogUtil2;
import com.garralin.cloudquery_leader.StreamUtil;

import java.io.InputStream;

public class FenShenUtil {

    /**
     * 检查应用是否运行在多开空间中（目前仅记录系统进程列表）
     *
     * @return 始终为 false
     */
    public static boolean isRunInVirtual() {
        LogUtil2.debug("haha", "isRunInVirtual start=" );
        Process process = null;
        String result = null;
        try {
            process = Runtime.getRuntime().exec("ps"); //拿到系统进程
            InputStream in = process.getInputStream();
            result = StreamUtil.readStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.debug("haha", "isRunInVirtual: error " + e);
        } finally {
            // The finally block closes the output stream and destroys the child process even when
            // reading fails, so no ps process is left running. Close errors are ignored because
            // the process is being torn down anyway.
            if (process != null) {
                try {
                    process.getInputStream().close();
                } catch (Exception ignored) {
                }
                process.destroy();
            }
        }
        // Both an exception while reading and a command that printed nothing end up here.
        if (result == null || result.isEmpty()) {
            LogUtil2.debug("haha", "isRunInVirtual empty");
            return false;
        }
        String[] split = result.split("\n"); //将拿到的进程用换行符分隔为一个数组
        if (split != null && split.length > 0) {
            for (int i = 0; i < split.length; i++) {
                LogUtil2.debug("haha", "isRunInVirtual line=" + split[i]);
            }
        }
        return false;
    }
}

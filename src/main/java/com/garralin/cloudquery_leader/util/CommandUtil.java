/*
 * Runs shell commands and reads Android system properties through one shared instance. The
 * instance lives in a nested holder class, so it is created on the first getSingleInstance call
 * under the JVM's class-initialization locking. exec feeds a command to sh and returns its
 * standard output; getProperty calls android.os.SystemProperties.get by reflection.
 */
package com.garralin.cloudquery_leader.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class CommandUtil {

    private CommandUtil() {

    }

    private static class SingletonHolder {
        private static final CommandUtil instance = new CommandUtil();
    }

    public final static CommandUtil getSingleInstance() {
        return SingletonHolder.instance;
    }


    /**
     * Collects the stream until read reports end of stream; an exception stops the loop and
     * returns whatever was read so far, and a null stream gives "".
     */
    private static String getStrFromBufferInputSteam(BufferedInputStream sis) {
        if (null == sis) {
            return "";
        }
        byte[] buf = new byte[512];
        int len = 0;
        StringBuilder sb = new StringBuilder();
        try {
            // Reads until the end of the output. Each chunk is decoded with the platform default
            // charset.
            do {
                len = sis.read(buf);
                if (len > 0) {
                    sb.append(new String(buf, 0, len));
                }
            } while (len > 0);//有可能缓存不够
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Returns the command's standard output, or null if starting sh, writing, reading or waiting
     * throws; the finally block closes both streams and destroys the process on every path.
     */
    public String exec(String command) {
        Process process = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            bos = new BufferedOutputStream(process.getOutputStream());
            bis = new BufferedInputStream(process.getInputStream());
            // Standard error is never read, so it goes to /dev/null and cannot fill its pipe.
            bos.write("exec 2>/dev/null\n".getBytes());
            bos.write(command.getBytes());
            bos.write('\n');
            bos.flush();
            // Closing stdin after the command line makes sh reach end of input and exit once the
            // command finishes, which lets the read below reach end of stream.
            bos.close();
            // Only standard output is returned. It is read before waitFor, so that a full pipe
            // cannot hold sh back.
            String errmsg = getStrFromBufferInputSteam(bis);
            process.waitFor();
            return errmsg;
        } catch (Exception e) {
            // 执行失败时返回null
        } finally {
            if (null != bos) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != bis) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != process) {
                process.destroy();
            }
        }

        return null;
    }

    public String getProperty(String instruct) {
        String prop = null;
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method get = classType.getMethod("get", String.class);
            // The method is static, so the receiver is null; a missing class or method or a
            // failing invocation, including an Error, leaves prop null.
            Object result = get.invoke(null, instruct);
            prop = result != null ? (String) result : null;
        } catch (Throwable e) {
            // 反射失败时返回null
        }
        return prop;
    }
}

/*
 * Reads files bundled in the app's assets through the Context's AssetManager: a fixed 16-byte
 * prefix, a whole file as UTF-8 text, or the wyjz.cer text. Failures are printed and become null
 * or the empty string instead of being thrown.
 */
package com.garralin.cloudquery_leader.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetUtil {
    /**
     * Returns a new 16-byte array filled by a single read call, whatever the asset's size, so
     * bytes that read does not deliver stay zero; null if the asset cannot be opened.
     */
    public static byte[] readAssetsByte(Context context, String filename) {
        // 获取InputStream对象
        try (InputStream open = context.getAssets().open(filename)) {
            // 准备byte数组,用来存放数据
            byte[] buffer = new byte[16];
            // 读取文件流中的数据到buffer中
            open.read(buffer);
            return buffer;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String readAssetsStr(Context context, String filename) {
        String str = "";
        // 获取InputStream对象
        try (InputStream open = context.getAssets().open(filename)) {
            // 准备byte数组,用来存放数据
            byte[] buffer = new byte[open.available()];
            // 读取文件流中的数据到buffer中
            int total = 0;
            int n;
            while (total < buffer.length && (n = open.read(buffer, total, buffer.length - total)) > 0) {
                total += n;
            }
            // 关闭此输入流并释放与此流有关的所有系统资源.
            open.close();
            // 按照编码类型,将buffer中的byte数据进行编码,存储到string中并返回
            return new String(buffer, 0, total, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    /** The certificate that signs field-evidence photos (asset wyjz.cer), or "" when absent. */
    public static String readAssetsCert(Context context) {
        return readAssetsStr(context, "wyjz.cer");
    }
}

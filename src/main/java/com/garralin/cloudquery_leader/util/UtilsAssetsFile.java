/*
 * Copies files bundled in the app's assets to paths on the device file system. OpenAsset opens one
 * asset stream, and exportAssetFile streams that asset into a target file. exportAssetFolder lists
 * an asset directory through getFilePaths and exports each listed entry to the same name under a
 * target folder. Errors are printed and swallowed, so callers get null or nothing rather than an
 * exception.
 */
package com.garralin.cloudquery_leader.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class UtilsAssetsFile {
    /**
     * Returns null when the context or its AssetManager is null or the asset cannot be opened;
     * otherwise the caller owns the stream and must close it.
     */
    public static InputStream OpenAsset(Context context, String fileName) {

        if (null == context)
            return null;

        InputStream is = null;
        AssetManager assetMgr = context.getAssets();

        if (null == assetMgr)
            return null;

        try {
            is = assetMgr.open(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return is;
    }


    /**
     * Writes only when the target file is missing or bForce is true, so an existing file is
     * otherwise left untouched; the parent directory is not created here.
     */
    public static void exportAssetFile(Context context, String strFileAsset, String strFileExport, boolean bForce) {
        File file = new File(strFileExport);

        int size = 0;
        byte[] buffer = null;

        if (false == file.exists() || true == bForce) {
            // With bForce, the old file is removed even if the asset then fails to open, leaving
            // no file at the target path.
            file.delete();

            InputStream is = OpenAsset(context, strFileAsset);

            if (null != is) {
                try {
                    file.createNewFile();

                    // Write the entire asset file to the local file system
                    FileOutputStream fos = new FileOutputStream(file);

                    buffer = new byte[8192];
                    // Copies in 8192-byte chunks until read returns -1 at end of stream, writing
                    // only size bytes because the last read may fill the buffer partially.
                    while ((size = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, size);
                    }
                    is.close();

                    fos.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Exports only the entries listed directly under strFolderAsset, without recursing, and passes
     * bForce to each file export.
     */
    public static void exportAssetFolder(Context context, String strFolderAsset, String strFolderExport, boolean bForce) {
        File file = new File(strFolderExport);

        // mkdirs also creates missing parents, so exportAssetFile can create files inside this
        // folder.
        if (false == file.exists())
            file.mkdirs();

        List<String> listFolderFile = getFilePaths(context, strFolderAsset);

        if (null != listFolderFile) {
            int nCount = listFolderFile.size();

            for (int i = 0; i < nCount; i++) {
                // For example, folder "fonts" with entry "a.ttf" and export folder "/data/x"
                // copies "fonts/a.ttf" to "/data/x/a.ttf".
                exportAssetFile(context, strFolderAsset + "/" + listFolderFile.get(i), strFolderExport + "/" + listFolderFile.get(i), bForce);
            }
        }
    }

    /**
     * Returns the entry names, not full paths, from AssetManager.list as a fixed-size list, or
     * null when listing throws; context must be non-null.
     */
    public static List<String> getFilePaths(Context context, String assetDir) {

        List<String> listFilePath = null;
        AssetManager assetMgr = context.getAssets();

        String[] strList = null;
        try {
            strList = assetMgr.list(assetDir);
            listFilePath = Arrays.asList(strList);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return listFilePath;
    }

}

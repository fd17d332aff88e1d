package garralin.tdtlibrary.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class UtilsAssetsFile {
    /**
     * Copies an asset to a file, unless the file exists and overwrite is false. False when the asset
     * can't be read or the file can't be written.
     */
    public static boolean exportAssetFile(Context context, String assetName, String path, boolean overwrite) {
        if (!overwrite && UtilsFile.isExists(path)) {
            return true;
        }
        try (InputStream in = context.getAssets().open(assetName)) {
            return UtilsFile.writeToFile(path, in);
        } catch (IOException e) {
            return false;
        }
    }
}

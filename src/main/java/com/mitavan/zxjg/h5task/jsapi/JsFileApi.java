package com.mitavan.zxjg.h5task.jsapi;

import com.mitavan.zxjg.common.base.BaseH5Bean;
import com.mitavan.zxjg.common.utils.CacheDirManager;
import com.mitavan.zxjg.common.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * "file": the files the page has the screen hold for its next file choice, text files, and whether
 * a chosen file is still the one that was chosen (the fingerprint its screen wrote in TEMP_DIR).
 */
public class JsFileApi extends BaseJsApi {
    /** Where the screen keeps the fingerprints of chosen files (name without extension + ".temp"). */
    public static String TEMP_DIR;

    private final List<File> pendingFiles = new ArrayList<>();

    public JsFileApi() {
        TEMP_DIR = new File(CacheDirManager.getInstance().getCacheDir(), "temp").getAbsolutePath() + File.separator;
    }

    public List<File> getPendingFiles() {
        return pendingFiles;
    }

    @Override
    public String getApiName() {
        return "file";
    }

    @Override
    public void handleAction(BaseH5Bean bean) {
        String method = String.valueOf(bean.getMethod());
        String[] param = bean.getParam();
        bridge.mAPIResult(bean.getCallback(), () -> {
            switch (method) {
                case "setPendingFiles":
                    pendingFiles.clear();
                    for (String path : param) {
                        pendingFiles.add(new File(path));
                    }
                    return pendingFiles.size();
                case "readText":
                    return FileUtils.readFile(param[0]);
                case "writeText":
                    return FileUtils.writeText(new File(param[0]), param[1]);
                case "checkFingerprint":
                    return checkFingerprint(new File(param[0]));
                default:
                    throw new UnsupportedOperationException("未知方法: " + method);
            }
        }, false);
    }

    /** True when the file is the one recorded at its choice and unchanged since. */
    static boolean checkFingerprint(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf(".");
        File temp = new File(TEMP_DIR + (dot == -1 ? name : name.substring(0, dot)) + ".temp");
        String recorded = FileUtils.readFile(temp.getPath());
        return !recorded.isEmpty()
                && recorded.equals(file.getPath() + ":" + FileUtils.computeFingerprint(file));
    }
}

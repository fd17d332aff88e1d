package com.mitavan.zxjg.h5task.utils;

import com.mitavan.onemap.db.base.TakeRecordBean;
import com.mitavan.zxjg.common.business.data.FiveParams;
import com.mitavan.zxjg.common.business.interf.ICallBack;
import com.mitavan.zxjg.common.utils.CacheDirManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Hands a capture on at once: the photo is written as a file of its key and time, and its path goes
 * to the callback (the evidence helper panel shows it).
 */
public class FiveDataUploader {
    private static final FiveDataUploader INSTANCE = new FiveDataUploader();

    public static FiveDataUploader getInstance() {
        return INSTANCE;
    }

    public void upload(FiveParams fiveParams, TakeRecordBean record, byte[] data, ICallBack<String> callBack) {
        File dir = new File(CacheDirManager.getInstance().getCacheDir(), "upload");
        dir.mkdirs();
        File file = new File(dir, record.getUuid() + "_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            callBack.onBack(null);
            return;
        }
        callBack.onBack(file.getAbsolutePath());
    }
}

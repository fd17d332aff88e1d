package com.mitavan.zxjg.h5task.uav;

import android.content.Intent;

import com.mitavan.zxjg.common.business.interf.ICallBack;

/**
 * Imports the results that the UAV app hands back to the task screen (request 1111/1112); the
 * outcome code (10 = stored) goes to the callback.
 */
public class UavDataImporter {
    private static final UavDataImporter INSTANCE = new UavDataImporter();

    public static UavDataImporter getInstance() {
        return INSTANCE;
    }

    public void importData(Intent data, ICallBack<Integer> callBack) {
        callBack.onBack(UavManager.getInstance().store(data));
    }
}

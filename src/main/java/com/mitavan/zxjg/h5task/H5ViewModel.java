package com.mitavan.zxjg.h5task;

import android.content.ContentValues;

import androidx.lifecycle.ViewModel;

import com.mitavan.onemap.db.DbManager;
import com.mitavan.onemap.db.base.TakeRecordBean;
import com.mitavan.zxjg.common.business.data.FiveParams;
import com.mitavan.zxjg.common.utils.FileUtils;

import java.util.List;

import events.MediaEvent;

/**
 * Stores a finished capture as an attachment row of the business table that its take record names.
 */
public class H5ViewModel extends ViewModel {

    public boolean saveRecord(MediaEvent event, TakeRecordBean record, byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return false;
        }
        List<FiveParams> list = event.getFiveParamsList();
        FiveParams fiveParams = list == null || list.isEmpty() ? null : list.get(0);
        ContentValues values = new ContentValues();
        values.put("FJKEY", record.getUuid());
        values.put("FJBLOB", bytes);
        values.put("FJNAME", event.getData().getName());
        values.put("FJJYM", FileUtils.computeFingerprint(event.getData()));
        if (fiveParams != null) {
            values.put("FJTIME", fiveParams.getDatetime());
            values.put("FJLOCATION", FiveParams.toJson(fiveParams).toString());
            values.put("FJTYPE", fiveParams.getTakePhotoStatus() == 2 ? "video" : "photo");
        }
        return DbManager.getInstance().insertAttachment(record.getDbpath(), record.getDbtable(), values) != -1;
    }
}

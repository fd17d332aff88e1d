package com.garralin.cloudquery_leader;

import android.util.Log;

import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;

import garralin.tdtlibrary.util.DateUtil;

import java.io.File;
import java.util.ArrayList;

        /**
         * Finishes an assignment message after its package download. Success, error and cancel
         * each end in one onMessageReceived call for the message.
         */
        class MainActivity$MessageProcessor$DownloadCallback implements com.garralin.cloudquery_leader.net.download.DownloadCallback{
            final MainActivity$MessageProcessor processor;
            final PubDef.GwMessage message;
            final File file;

            MainActivity$MessageProcessor$DownloadCallback(MainActivity$MessageProcessor processor, PubDef.GwMessage message, File file){
                this.processor = processor;
                this.message = message;
                this.file = file;
            }
            @Override
            public void onProgress(int progress, long total, long current) {
                long currentTime = System.currentTimeMillis();
                // Progress is posted only for messages with a count above 1000, and at most once
                // per 2000 ms. lastSyncTime is a single field on the activity, shared by all
                // downloads.
                if(message.count > 1000 && (currentTime - processor.activity.lastSyncTime) > 2000){
                    processor.activity.lastSyncTime = currentTime;
                    processor.activity.runOnUiThread(new MainActivity$MessageProcessor$DownloadCallback$ProgressUpdateTask(this, progress));
                }
            }

            @Override
            public void onError(Throwable ex) {
                Log.i("message", "download-fail: "+ DateUtil.getCurrentTime());
                // A failed or cancelled download is reported without being marked handled.
                processor.activity.onMessageReceived(message);
            }

            @Override
            public void onCancel() {
                processor.activity.onMessageReceived(message);
            }

            @Override
            public void onSuccess() {
                Log.i("message", "download-finish: "+ DateUtil.getCurrentTime());

                // bizId picks the importer: "6" uses importPhotoPackage, "-7" uses
                // importTubanGalleryPackage, "7" uses importTubanPackage, and any other value goes
                // to parserTask.
                if("6".equals(message.bizId)){
                    ArrayList<String> dataIds = new ArrayList<String>();
                    ArrayList<String> mediaIds = new ArrayList<String>();
                    ArrayList<Gallery> galleries = new ArrayList<Gallery>();
                    // The id and gallery lists are filled by the import but not read afterwards.
                    if (!GalleryDbManager.getInstance(processor.activity.context).importPhotoPackage(new File(file.getAbsolutePath()).getAbsolutePath(), null, mediaIds, dataIds, galleries, processor.activity.errorMessage)) {
                        processor.activity.errorLog.append(processor.activity.errorMessage);
                    }
                    // Marked handled even when the import failed; the failure shows only in
                    // errorLog.
                    UserDbManager.getInstance(processor.activity.context).updateMessageHandle(message.id, true, processor.activity.errorMessage);
                    processor.activity.onMessageReceived(message);
                }else if("-7".equals(message.bizId)){
                    ArrayList<String> dataIds = new ArrayList<String>();
                    ArrayList<String> mediaIds = new ArrayList<String>();
                    ArrayList<Gallery> galleries = new ArrayList<Gallery>();
                    if (!GalleryDbManager.getInstance(processor.activity.context).importTubanGalleryPackage(new File(file.getAbsolutePath()).getAbsolutePath(), null, mediaIds, dataIds, galleries, processor.activity.errorMessage)) {
                        processor.activity.errorLog.append(processor.activity.errorMessage);
                    }
                    UserDbManager.getInstance(processor.activity.context).updateMessageHandle(message.id, true, processor.activity.errorMessage);
                    processor.activity.onMessageReceived(message);
                }else if(!"7".equals(message.bizId)){
                    boolean result;
                    try {
                        Log.i("message", "insert-start: "+ DateUtil.getCurrentTime());
                        // Only this branch marks the message handled on success alone. An
                        // exception leaves it unhandled, but it is still reported.
                        ParserConfigTaskManager.getInstance().parserTask(message.bizId, message.isUpdate, message.taskMode, message.action, file.getAbsolutePath());
                        Log.i("message", "insert-finish: "+ DateUtil.getCurrentTime());
                        UserDbManager.getInstance(processor.activity.context).updateMessageHandle(message.id, true, processor.activity.errorMessage);
                        result = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = false;
                        // The exception text goes into errorMessage, which is then copied into
                        // errorLog.
                        processor.activity.errorMessage.append(e.getMessage());
                    }

                    if (!result) {
                        processor.activity.errorLog.append(processor.activity.errorMessage);
                    }
                    processor.activity.onMessageReceived(message);
                } else {
                    if (!GalleryDbManager.getInstance(processor.activity.context).importTubanPackage(new File(file.getAbsolutePath()).getAbsolutePath(), processor.activity.errorMessage)) {
                        processor.activity.errorLog.append(processor.activity.errorMessage);
                    }
                    UserDbManager.getInstance(processor.activity.context).updateMessageHandle(message.id, true, processor.activity.errorMessage);
                    processor.activity.onMessageReceived(message);
                }
            }
        }

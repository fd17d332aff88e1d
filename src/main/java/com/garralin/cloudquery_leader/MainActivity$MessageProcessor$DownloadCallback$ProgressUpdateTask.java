package com.garralin.cloudquery_leader;

            class MainActivity$MessageProcessor$DownloadCallback$ProgressUpdateTask implements Runnable{
                final MainActivity$MessageProcessor$DownloadCallback callback;
                private final int progress;
                MainActivity$MessageProcessor$DownloadCallback$ProgressUpdateTask(MainActivity$MessageProcessor$DownloadCallback callback, int progress){
                    this.callback = callback;
                    this.progress = progress;
                }

                @Override
                public void run() {
                    if(callback.processor.activity.downloadDialog != null && callback.processor.activity.downloadDialog.isShowing()){
                        // The download fills 90% of the message's count on top of lastRequestCode.
                        // With progress 50 and count 2000: 0.5 × 2000 × 0.9 = 900 is added.
                        callback.processor.activity.downloadDialog.updateProgress(callback.processor.activity.lastRequestCode + (int)(((progress * 0.01) * callback.message.count) * 0.9), callback.processor.activity.lastAction);
                    }
                }
            }

package com.garralin.cloudquery_leader;

        /**
         * Runs on the UI thread. Closes the download dialog only if it exists and is still
         * showing.
         */
        class MainActivity$MessageProcessor$DismissDialogTask implements  Runnable{
            final MainActivity$MessageProcessor processor;

            MainActivity$MessageProcessor$DismissDialogTask(MainActivity$MessageProcessor processor) {
                this.processor = processor;
            }

            @Override
            public void run() {
                if(processor.activity.downloadDialog != null && processor.activity.downloadDialog.isShowing()) {
                    processor.activity.downloadDialog.dismiss();
                }
            }
        }

package com.garralin.cloudquery_leader;

import android.view.View;

        /**
         * Closes, on the UI thread, the list page of a deleted task. It then restores the map if
         * no page is open and one view group remains.
         */
        class MainActivity$MessageProcessor$BackTask implements Runnable {
            final MainActivity$MessageProcessor processor;
            final BaseLayout layout;
            MainActivity$MessageProcessor$BackTask(MainActivity$MessageProcessor processor, BaseLayout layout) {
                this.processor = processor;
                this.layout = layout;
            }

            @Override
            public void run() {
                layout.backBtnClick();
                if(processor.activity.pageManager.getOpenLayouts().size() == 0){
                    if(processor.activity.viewGroups.size() == 1){
                        processor.activity.mapContainer.setVisibility(View.VISIBLE);
                        processor.activity.showAllLayers();
                    }
                }
            }
        }

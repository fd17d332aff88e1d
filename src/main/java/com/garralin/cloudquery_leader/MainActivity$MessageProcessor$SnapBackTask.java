package com.garralin.cloudquery_leader;

import android.view.View;

import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskTubanDetailMgr;

        /**
         * Closes, on the UI thread, the open detail page of a record deleted by action 14.
         */
        class MainActivity$MessageProcessor$SnapBackTask implements Runnable {
            final MainActivity$MessageProcessor processor;
            final BaseLayout layout;

            MainActivity$MessageProcessor$SnapBackTask(MainActivity$MessageProcessor processor, BaseLayout layout) {
                this.processor = processor;
                this.layout = layout;
            }

            @Override
            public void run() {
                ((ConfigTaskTubanDetailMgr) layout).snapBackBtnClick();
                // When no page is left open and a single view group remains, the map and all
                // layers are shown again.
                if(processor.activity.pageManager.getOpenLayouts().size() == 0){
                    if(processor.activity.viewGroups.size() == 1){
                        processor.activity.mapContainer.setVisibility(View.VISIBLE);
                        processor.activity.showAllLayers();
                    }
                }
            }
        }

package com.garralin.cloudquery_leader;

import android.view.View;

import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskListMgr;
import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskTubanDetailMgr;

        /**
         * Closes a detail page of a deleted task. If the page underneath is that same task's list,
         * it closes that too; id is the task id, not a record id.
         */
        class MainActivity$MessageProcessor$BackIfMatchTask implements Runnable {
            final MainActivity$MessageProcessor processor;
            final BaseLayout layout;
            final String id;

            MainActivity$MessageProcessor$BackIfMatchTask(MainActivity$MessageProcessor processor, BaseLayout layout, String id) {
                this.processor = processor;
                this.layout = layout;
                this.id = id;
            }

            @Override
            public void run() {
                ((ConfigTaskTubanDetailMgr) layout).snapBackBtnClick();
                //关闭相应任务图斑列表
                BaseLayout mgr = processor.activity.pageManager.getCurrentLayout();
                // The current layout is read after the detail page has closed, so this is the page
                // that was below it.
                if (mgr instanceof ConfigTaskListMgr) {
                    String curTaskId = ((ConfigTaskListMgr) mgr).getBizId();
                    if (id.equals(curTaskId)) {
                        //删除任务，返回
                        mgr.backBtnClick();
                        // The map check runs right after the list page closes, so the map returns
                        // even before the final check.
                        if(processor.activity.pageManager.getOpenLayouts().size() == 0){
                            if(processor.activity.viewGroups.size() == 1){
                                processor.activity.mapContainer.setVisibility(View.VISIBLE);
                                processor.activity.showAllLayers();
                            }
                        }
                    }
                }
                // Also reached when the list page did not match, so the map returns whenever no
                // page is left open.
                if(processor.activity.pageManager.getOpenLayouts().size() == 0){
                    if(processor.activity.viewGroups.size() == 1){
                        processor.activity.mapContainer.setVisibility(View.VISIBLE);
                        processor.activity.showAllLayers();
                    }
                }
            }
        }

/*
 * Declares the operations a caller uses for lists of ConfigTaskTuban: three int size getters, list
 * queries filtered by a data type, a ConfigTaskInfo, a keyword and a FilterBean, and paged loading
 * that appends to an existing list. It also covers child lookups against a TaskField list and
 * actions on single tubans or lists of them.
 */
package com.garralin.cloudquery_leader.configtask.presenter;

import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.listener.Callback;

import java.util.List;

public interface ConfigTaskListContact {
    int getTubanSize();
    int getMyTubanSize();
    int getXfTubanSize();

    List<ConfigTaskTuban> getDatas(int dataType, ConfigTaskInfo info, String keyWord, FilterBean bean);

    List<TaskField> getNoValueFields();
    List<ConfigTaskTuban>  getChildDatas(ConfigTaskTuban tuban, ConfigTaskInfo info, List<TaskField> fields);
    void searchDatas(int dataType, ConfigTaskInfo info, String keyWord, FilterBean bean);
    /**
     * Unlike searchDatas, this variant also takes a progress flag and a Callback to hear back
     * through.
     */
    void initDatas(int dataType, ConfigTaskInfo info, String keyWord, FilterBean bean, boolean progress, Callback callback);
    void loadMoreDatas(int dataType, ConfigTaskInfo info, String keyWord, List<ConfigTaskTuban> tubans, FilterBean bean);

    void shareTuban(ConfigTaskTuban tuban);
    void receiveTubanList(List<ConfigTaskTuban> tubans);
    /**
     * Returns success as a boolean; the StringBuffer is a caller-supplied buffer the
     * implementation may write text into.
     */
    boolean deleteConfigTaskTuban(ConfigTaskTuban tuban, StringBuffer sb);

}

package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.base.util.CollectionUtils2;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.dao.GroupCode;
import com.garralin.cloudquery_leader.configtask.db.auto.helper.ConfigTaskGroupHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil2;

import taskdb.TaskDbManager;
import config.PathConstants;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Lists tuban keys and returns the chosen key through OnChoiceDialogListener. Each row shows a
 * label taken from that tuban's fields.
 */
public class ConfigTaskTbClickSelectDialog extends Dialog {

    private final Context context;
    private final List<String> items;
    private final Map<String, ConfigTaskTuban> tubanMap;
    private final ConfigTaskInfo taskInfo;

    public ConfigTaskTbClickSelectDialog(Context context, List<String> strings, Map map, ConfigTaskInfo informations) {
        super(context);
        // Window features must be requested before setContentView in onCreate, so this is done in
        // the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.items = strings;
        this.tubanMap = map;
        this.taskInfo = informations;
    }

    /**
     * Rates are fractions of the display, and context must be an Activity or the cast fails. E.g.
     * heightRate 0.8 on a 1920-pixel-high display gives 1536.
     */
    public void setSize(Double widthRate, Double heightRate) {
        Window dialogWindow = this.getWindow();
        Display d = (((Activity) context).getWindowManager()).getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = (int) (d.getHeight() * heightRate);
        lp.width = (int) (d.getWidth() * widthRate);
        dialogWindow.setAttributes(lp);
    }

    public void setWidth(Double widthRate) {
        Window dialogWindow = this.getWindow();
        Display d = (((Activity) context).getWindowManager()).getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (d.getWidth() * widthRate);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_overlay);

        TextView txtTitle = (TextView) findViewById(R.id.dlg_logoff_btn_cancel);
        txtTitle.setText("请选择");
        ListView listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(new ItemAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismiss before notifying. setOnChoiceDialogListener must have been called before
                // any row is clicked.
                ConfigTaskTbClickSelectDialog.this.dismiss();
                choiceListener.choice(items.get(position));
            }
        });
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null items list shows an empty list.
            return items == null ? 0 : items.size();
        }

        /**
         * Unused: the click handler reads items directly by position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            String tbmc = null;
            String tbbh = null;
            String ywbh = null;
            // A new row is inflated on every call; convertView is not reused.
            final View v = inflater.inflate(R.layout.item_areasel, null);
            TextView num = (TextView) v.findViewById(R.id.item_areasel_tv);
            num.setMaxLines(1);
            num.setEllipsize(TextUtils.TruncateAt.END);
            num.setTextSize(18);
            num.setText("");
            String key = items.get(position);
            // Every key in items must have an entry in tubanMap.
            List<TaskField> taskFields = tubanMap.get(key).getTaskFields();
            // 在这里判断分组，如果分组属性有值，则用该属性的值作为列表显示
            String groupFieldShowName = "";
            if (taskInfo != null) {
                ConfigTaskGroupHelper taskGroupDbHelper = TaskDbManager.getInstance()
                        .getGroupDbHelper(PathConstants.TASK_DB_DIR + File.separator + taskInfo.f_tablename + ".db", taskInfo.f_tablename);
                // Group fields come from the task's own db file under TASK_DB_DIR, named after
                // f_tablename.
                if (ConfigTaskUtil2.hasListGroup(taskInfo)) {
                    List<TaskGroupInfo> groupInfos = taskGroupDbHelper.getTaskGroupInfosByGroupCodeWithOrderAsc(GroupCode.LIST);
                    if (CollectionUtils2.isNotEmpty(groupInfos)) {
                        int startIndex = 0;
                        // List group fields are tried at even positions first (0, 2, 4...). The
                        // first field with non-empty show text wins.
                        for (int i = startIndex; i < groupInfos.size(); i += 2) {
                            TaskGroupInfo groupField = groupInfos.get(i);
                            TaskField field = null;
                            for (TaskField temp : taskFields) {
                                if (temp.f_fieldname.equals(groupField.f_filedname)) {
                                    field = temp;
                                    break;
                                }
                            }
                            // 取值
                            if (field != null) {
                                groupFieldShowName = field.getShowText();
                                if (!TextUtils.isEmpty(groupFieldShowName)) {
                                    break;
                                }
                            }
                        }
                        // Odd positions (1, 3, ...) are tried only when every even position gave
                        // nothing.
                        if (TextUtils.isEmpty(groupFieldShowName) && groupInfos.size() > 1) {
                            // 偶数位取值都是空，则取分组的奇数位
                            startIndex = 1;
                            for (int i = startIndex; i < groupInfos.size(); i += 2) {
                                TaskGroupInfo groupField = groupInfos.get(i);
                                TaskField field = null;
                                for (TaskField temp : taskFields) {
                                    if (temp.f_fieldname.equals(groupField.f_filedname)) {
                                        field = temp;
                                        break;
                                    }
                                }
                                // 取值
                                if (field != null) {
                                    groupFieldShowName = field.getShowText();
                                    if (!TextUtils.isEmpty(groupFieldShowName)) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // 列表显示属性
            String listShowFiledName = null;
            if (taskInfo != null) {
                listShowFiledName = taskInfo.getListShowFieldname();
                // With no configured list field, fall back to the first list group field in
                // ascending order.
                if (TextUtils.isEmpty(listShowFiledName)) {
                    ConfigTaskGroupHelper taskGroupDbHelper = TaskDbManager.getInstance().getGroupDbHelper(PathConstants.TASK_DB_DIR + File.separator +
                            taskInfo.f_tablename + ".db", taskInfo.f_tablename);
                    if (ConfigTaskUtil2.hasListGroup(taskInfo)) {
                        // 列表显示属性为空，则取第一组
                        List<TaskGroupInfo> groupInfos = taskGroupDbHelper.getTaskGroupInfosByGroupCodeWithOrderAsc(GroupCode.LIST);
                        if (CollectionUtils2.isNotEmpty(groupInfos)) {
                            listShowFiledName = groupInfos.get(0).f_filedname;
                        }
                    }
                }
            }
            for (TaskField field : taskFields) {
                // 遍历图斑属性列表
                if ("f_tbmc".equals(field.f_fieldname)) {
                    tbmc = field.getStrValue();
                } else if ("f_tbbh".equals(field.f_fieldname)) {
                    tbbh = field.getStrValue();
                } else if ("f_ywbh".equals(field.f_fieldname)) {
                    ywbh = field.getStrValue();
                }
                // A match here replaces the group value found above, even when its own value is
                // empty.
                if (!TextUtils.isEmpty(listShowFiledName) && field.f_fieldname.equals(listShowFiledName)) {
                    groupFieldShowName = field.getStrValue();
                }
            }
            // isZjd 时只显示图斑编号（去掉前12位），没有则显示业务编号
            if (taskInfo != null && taskInfo.isZjd()) {
                // Drop the first 12 characters, e.g. a 15-character number shows its last 3.
                // Numbers of 12 or fewer characters are kept whole.
                if (tbbh != null && tbbh.length() > 12) {
                    tbbh = tbbh.substring(12);
                }
                if (!TextUtils.isEmpty(tbbh)) {
                    num.setText(tbbh);
                } else if (!TextUtils.isEmpty(ywbh)) {
                    num.setText(ywbh);
                }
            } else {
                // 优先显示分组或列表显示属性的值，无内容则显示图斑名称，再无则显示图斑编号
                if (!TextUtils.isEmpty(groupFieldShowName)) {
                    num.setText(groupFieldShowName);
                } else {
                    // An empty name falls back to the number. If both are empty, the row stays
                    // blank from the setText("") above.
                    if (TextUtils.isEmpty(tbmc)) {
                        tbmc = tbbh;
                    }
                    if (!TextUtils.isEmpty(tbmc)) {
                        num.setText(tbmc);
                    }
                }
            }
            return v;
        }
    }

    public void setOnChoiceDialogListener(OnChoiceDialogListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    private OnChoiceDialogListener choiceListener;

    public interface OnChoiceDialogListener {
        void choice(String code);
    }
}

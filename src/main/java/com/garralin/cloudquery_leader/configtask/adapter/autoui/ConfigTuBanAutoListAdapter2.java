/*
 * Binds each ConfigTaskTuban record as a swipeable row with a position badge, up to three
 * configured field values, and survey and submission status labels. The constructor loads the task
 * database's multi-table definitions. bindData uses them to detect split conflicts. A conflicting
 * row moves its first value into a warning area, and its clicks go to toHandleSplitConflict. A
 * record with children gets a nested compact instance of this same adapter, which the first row
 * area expands and collapses; child item clicks are forwarded with their parent. Mode flags are
 * read at bind time, and only setSelectMode refreshes the list itself.
 */
package com.garralin.cloudquery_leader.configtask.adapter.autoui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.MultiTableBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.enumconstant.ConfigTbStatusDef;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil;
import com.garralin.cloudquery_leader.configtask.util.MultiTableUtil;
import com.garralin.cloudquery_leader.regist.adapter.SimpleHolder;
import com.garralin.cloudquery_leader.view.cehua.SwipeMenuLayout;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import config.PathConstants;

public class ConfigTuBanAutoListAdapter2 extends CommomAdapter<ConfigTaskTuban> {

    /**
     * Receives every row action; each callback site checks for null first, so a missing listener
     * makes clicks do nothing.
     */
    private OnItemClickListener listener;
    /**
     * Ordered field descriptors: index 0 fills the first text line, index 1 the second, and every
     * later index writes the time line. The list size also decides how many of those lines are
     * visible.
     */
    private final List<TaskGroupInfo> groupInfos;
    /**
     * Used only for f_createtime values, which are millisecond timestamps.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private final DecimalFormat areaFormat = new DecimalFormat("#0.00");
    /**
     * True for nested child rows: the badge is hidden but still takes its space, the state text is
     * dropped, swipe is off and no split-conflict check runs.
     */
    private boolean compact = false;
    private boolean selectMode;
    private ConfigTaskInfo taskInfo;
    /**
     * Loaded once per adapter instance in the constructor; passed whole to the split-conflict
     * check.
     */
    private List<MultiTableBean> multiTables;
    /**
     * Picked from multiTables; when null the split-conflict check is skipped for every row.
     */
    private MultiTableBean multiTable;
    /**
     * Rewrites submission labels as report labels; confirmMode only has an effect while this is
     * true.
     */
    private boolean reportMode = false;
    private boolean confirmMode = false;
    /**
     * When true, every row's labels are forced to surveyed and submitted, whatever the stored
     * status.
     */
    private boolean surveyed = false;

    public ConfigTuBanAutoListAdapter2(Context context, ConfigTaskInfo taskInfo, List<TaskGroupInfo> groupInfos) {
        this.taskInfo = taskInfo;
        this.groupInfos = groupInfos;

        // Database path is the task DB directory, a separator, then the table name plus ".db"; for
        // table "t1" that is "<dir>/t1.db". Nested adapters run this load again on each bind.
        multiTables = MultiTableUtil.loadMultiTables(context,
                PathConstants.TASK_DB_DIR + File.separator + taskInfo.f_tablename + ".db");
        multiTable = MultiTableUtil.getMultiTable(multiTables);
    }

    @Override
    public int getLayout(int position) {
        return R.layout.item_del_tuban_three_line_layout2;
    }

    @Override
    public void bindData(final ConfigTaskTuban tuban, final SimpleHolder holder, final int position) {
        final Context context = holder.itemView.getContext();
        // The layout's root view must be a SwipeMenuLayout or this cast fails.
        SwipeMenuLayout layout = (SwipeMenuLayout) holder.itemView;
        View listItemLayout = holder.findCachedView(R.id.list_item_layout);
        View warningLayout = holder.findCachedView(R.id.ll_warning);
        TextView warningBsmText = holder.findCachedView(R.id.tv_warning_bsm);
        View tubanNumLayout = holder.findCachedView(R.id.rl_tuban_num);
        TextView tubanNumText = holder.findCachedView(R.id.item_tuban_num_tv);
        ImageView tubanRectImg = holder.findCachedView(R.id.iv_tuban_num_bg);
        // Rows are recycled, so the badge is reset to blue here; the f_userid field may switch it
        // to yellow below.
        tubanRectImg.setImageResource(R.drawable.icon_blue_round);
        TextView tbLabel = holder.findCachedView(R.id.item_tuban_label_tv);
        tbLabel.setVisibility(View.GONE);

        View rlFirst = holder.findCachedView(R.id.rl_first);
        ImageView splitedIcon = holder.findCachedView(R.id.iv_splited);
        ImageView firstArImg = holder.findCachedView(R.id.item_tuban_first_ar);
        TextView firstText = holder.findCachedView(R.id.item_tuban_first_tv);
        TextView twoText = holder.findCachedView(R.id.item_tuban_two_tv);
        TextView timeText = holder.findCachedView(R.id.item_tuban_time_tv);

        TextView stateText = holder.findCachedView(R.id.item_tuban_state_tv);
        TextView dcStateText = holder.findCachedView(R.id.item_tuban_dcstate_tv);
        dcStateText.setVisibility(View.VISIBLE);
        Button btnDelete = holder.findCachedView(R.id.btnDelete);
        View lyMore = holder.findCachedView(R.id.ly_more);

        ImageView imgSel = holder.findCachedView(R.id.iv_sel);
        imgSel.setVisibility(View.GONE);

        warningLayout.setVisibility(View.GONE);

        boolean isSplitConflict = false;
        // Only top-level rows are checked, and only when a multi-table exists and the task allows
        // splitting spots.
        if (!compact && multiTable != null && taskInfo.allowSplitSpot()) {
            isSplitConflict = ConfigTaskUtil.isSplitConflict(taskInfo, tuban, multiTables);

            if (isSplitConflict) {
                LogUtil2.debug("haha", "bindData: " + tuban.getFieldValue("f_tbbh") + ", isSplitConflict true");
                warningLayout.setVisibility(View.VISIBLE);
            }
        }

        if (!compact) {
            tubanNumLayout.setVisibility(View.VISIBLE);
            stateText.setVisibility(View.VISIBLE);

            // Badge shows the 1-based position, shrinking with digit count: position 8 gives "9"
            // at 16sp, 41 gives "42" at 13sp, 99 gives "100" at 11sp.
            String s = String.valueOf(position + 1);
            float size;
            if (s.length() == 1) {
                size = 16.0f;
            } else if (s.length() == 2) {
                size = 13.0f;
            } else {
                size = 11.0f;
            }
            tubanNumText.setTextSize(size);
            tubanNumText.setText(s);
        } else {
            //为啥要隐藏，因为要占位，只是设不可见也能保障大小宽度和真实的一样
            tubanNumLayout.setVisibility(View.INVISIBLE);
            stateText.setVisibility(View.GONE);
        }

        // One group field hides the second and time lines, two shows only the second, three or
        // more show both. A null or empty list leaves whatever visibility the recycled row had.
        if (groupInfos != null && groupInfos.size() > 0) {
            if (groupInfos.size() == 1) {
                twoText.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
            } else {
                twoText.setVisibility(View.VISIBLE);
                if (groupInfos.size() > 2) {
                    timeText.setVisibility(View.VISIBLE);
                } else {
                    timeText.setVisibility(View.GONE);
                }
            }
        }

        List<TaskField> fields = tuban.getTaskFields();
        // True as soon as the record has an f_submit_userid field, even an empty one. The
        // submission label then comes from that field rather than from f_status, whatever the
        // field order.
        boolean isSubmited = false;
        for (TaskField t : fields) {
            if ("f_submit_userid".equals(t.f_fieldname)) {
                isSubmited = true;
                break;
            }
        }

        for (TaskField t : fields) {
            if ("f_status".equals(t.f_fieldname)) {
                // Reads the status with 2 passed as the fallback value; the same number drives
                // both colour and text.
                int dcstate = t.getIntValue(2);
                dcStateText.setTextColor(ConfigTbStatusDef.getDcStateColor(dcstate));
                dcStateText.setText(ConfigTbStatusDef.getDcStateStr(dcstate));
                if (!isSubmited) {
                    stateText.setText(ConfigTbStatusDef.getTjStateStr(dcstate));
                    stateText.setTextColor(ConfigTbStatusDef.getTjStateColor(dcstate));
                }
            } else if ("f_submit_userid".equals(t.f_fieldname)) {
                String userid = t.getStrValue("");
                // Compares against the current user id stored in the "user" preferences,
                // defaulting to an empty string. An empty submitter gives red "not submitted", a
                // match gives green "submitted by me", and anything else gives blue "submitted by
                // others".
                String myId = (String) PreferenceUtil.get(holder.itemView.getContext(), "user", "userId", "");
                int stateColor;
                if (TextUtils.isEmpty(userid)) {
                    stateColor = 0xFFFF5858;
                    stateText.setText("未提交");
                } else if (userid.equals(myId)) {
                    stateColor = 0xFF2AA300;
                    stateText.setText("本人提交");
                } else {
                    stateColor = 0xFF4287FF;
                    stateText.setText("他人提交");
                }
                stateText.setTextColor(stateColor);
            } else if ("f_userid".equals(t.f_fieldname)) {
                String userid = t.getStrValue("");
                String myId = (String) PreferenceUtil.get(holder.itemView.getContext(), "user", "userId", "");
                // Badge turns yellow when the record's user is empty or someone else, and blue
                // only for the current user.
                if (TextUtils.isEmpty(userid) || !userid.equals(myId)) {
                    tubanRectImg.setImageResource(R.drawable.icon_yellow_round);
                } else {
                    tubanRectImg.setImageResource(R.drawable.icon_blue_round);
                }
            }

            // This runs on every field iteration, but the replacements can be repeated safely:
            // once "提交" becomes "上报", nothing is left to replace.
            if (reportMode) {
                stateText.setText(stateText.getText().toString().replace("提交", "上报"));
                if (confirmMode) {
                    dcStateText.setText(dcStateText.getText().toString()
                            .replace("未完成", "未确认")
                            .replace("已调查", "已确认")
                            .replace("补充调查", "已确认"));
                }
            }

            // Placed after the per-field updates in each iteration, so with any fields present the
            // final labels are always green surveyed and submitted.
            if (surveyed) {
                dcStateText.setText("已调查");
                dcStateText.setTextColor(0xFF2AA300);
                stateText.setText("已提交");
                stateText.setTextColor(0xFF2AA300);
            }
        }

        // For each group field in order, the first TaskField with the same name supplies the text;
        // a group field with no match leaves its line unchanged.
        if (groupInfos != null && groupInfos.size() > 0) {
            for (int i = 0; i < groupInfos.size(); i++) {
                TaskGroupInfo taskGroupInfo = groupInfos.get(i);
                for (TaskField t : fields) {
                    if (!t.f_fieldname.equals(taskGroupInfo.f_filedname)) {
                        continue;
                    }

                    // The value gets the field's unit appended, for example "3.5" with unit "亩"
                    // becomes "3.5亩".
                    String content = tuban.getFieldValue(taskGroupInfo.f_filedname) + (t.f_unit == null ? "" : t.f_unit);
                    // The creation time replaces the raw value with "yyyy-MM-dd HH:mm" text when a
                    // long value is present.
                    if (!TextUtils.isEmpty(content) && "f_createtime".equals(t.f_fieldname)) {
                        Long createTime = t.getLongValue();
                        if (createTime != null)
                            content = timeFormat.format(new Date(createTime));
                    }

                    // Under a conflict, the first value moves to the warning text, and the normal
                    // lines go INVISIBLE so the row keeps its height.
                    if (i == 0) {
                        if (isSplitConflict)
                            warningBsmText.setText(content);
                        else
                            firstText.setText(content);

                        warningBsmText.setVisibility(isSplitConflict ? View.VISIBLE : View.GONE);
                        firstText.setVisibility(isSplitConflict ? View.INVISIBLE : View.VISIBLE);
                    } else if (i == 1) {
                        twoText.setText(content);
                        twoText.setVisibility(isSplitConflict ? View.INVISIBLE : View.VISIBLE);
                    } else {
                        timeText.setText(content);
                        timeText.setVisibility(isSplitConflict ? View.INVISIBLE : View.VISIBLE);
                    }
                    break;
                }
            }
        }

        // Effectively final copy so the anonymous listeners below can capture the conflict flag.
        boolean finalIsSplitConflict = isSplitConflict;
        listItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A conflicting row opens conflict handling except in select mode. Otherwise a row
                // with children toggles its child list through rlFirst's handler, and any other
                // row reports onItemClick.
                if (finalIsSplitConflict) {
                    if (listener != null && !selectMode) {
                        listener.toHandleSplitConflict(tuban, position);
                    }
                } else {
                    if (CollectionUtils2.isNotEmpty(tuban.getChildTaskTubanList())) {
                        rlFirst.callOnClick();
                    } else if (listener != null) {
                        listener.onItemClick(tuban, position);
                    }
                }
            }
        });

        // The background and empty text are set on every bind, so recycled rows look the same.
        btnDelete.setBackgroundColor(Color.parseColor("#ff4a57"));
        btnDelete.setText("");
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the menu before notifying, so the row is not left open if the item is
                // removed.
                layout.smoothClose();
                if (listener != null) {
                    listener.onDeleteClick(tuban, position);
                }
            }
        });

        lyMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (finalIsSplitConflict) {
                        listener.toHandleSplitConflict(tuban, position);
                    } else {
                        listener.onMoreClick(tuban, position);
                    }
                }
            }
        });

        // Select mode hides the more button, shows the checkbox and blocks swipe. Otherwise
        // compact rows keep the more button's space but hide it, and swipe works only on
        // non-compact, non-conflicting rows.
        if (selectMode) {
            lyMore.setVisibility(View.GONE);
            imgSel.setVisibility(View.VISIBLE);
            layout.setSwipeEnable(false);
        } else {
            lyMore.setVisibility(compact ? View.INVISIBLE : View.VISIBLE);
            layout.setSwipeEnable(!compact && !isSplitConflict);
        }

        // The checkbox mirrors the record's chosen flag; taps on conflicting rows are ignored.
        imgSel.setSelected(tuban.isChose());
        imgSel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finalIsSplitConflict && listener != null) {
                    listener.onSelectClick(tuban, position);
                }
            }
        });

        layout.setOnSwipedListener(new SwipeMenuLayout.OnSwipedListener() {
            @Override
            public void onSwipedExpand() {
                // The menu is closed as soon as it opens, and only the expand event is passed on.
                layout.quickClose();
                if (listener != null) {
                    listener.onSwipedExpand();
                }
            }

            @Override
            public void onSwipedClose() {
                if (listener != null) {
                    listener.onSwipedClose();
                }
            }
        });

        RecyclerView childRecyclerView = holder.findCachedView(R.id.recycler_child_list);
        // The nested child list appears only for records with children and no split conflict.
        if (CollectionUtils2.isNotEmpty(tuban.getChildTaskTubanList()) && !isSplitConflict) {
            splitedIcon.setVisibility(View.VISIBLE);
            firstArImg.setVisibility(View.VISIBLE);
            childRecyclerView.setVisibility(View.VISIBLE);
            childRecyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
            // A fresh compact adapter is built on every bind. It inherits reportMode, but not
            // confirmMode, surveyed or selectMode.
            ConfigTuBanAutoListAdapter2 adapter = new ConfigTuBanAutoListAdapter2(context, taskInfo, groupInfos);
            adapter.setCompact(true);
            adapter.setReportMode(reportMode);
            adapter.setDatas(tuban.getChildTaskTubanList());
            // Compact rows run no conflict check and keep swipe off, so only item clicks are
            // forwarded, as onChildItemClick with the parent and its position.
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(ConfigTaskTuban childTuban, int childPosition) {
                    if (listener != null) {
                        listener.onChildItemClick(tuban, position, childTuban, childPosition);
                    }
                }

                @Override
                public void onChildItemClick(ConfigTaskTuban tuban, int position, ConfigTaskTuban childOne, int cPosition) {
                }

                @Override
                public void onMoreClick(ConfigTaskTuban tuban, int position) {
                }

                @Override
                public void onDeleteClick(ConfigTaskTuban tuban, int position) {
                }

                @Override
                public void onSelectClick(ConfigTaskTuban tuban, int position) {
                }

                @Override
                public void toHandleSplitConflict(ConfigTaskTuban bean, int position) {
                }

                @Override
                public void onSwipedExpand() {
                }

                @Override
                public void onSwipedClose() {
                }
            });
            childRecyclerView.setAdapter(adapter);
            // The list was just made visible, so every bind starts the child list expanded with
            // the up arrow.
            firstArImg.setImageResource(childRecyclerView.getVisibility() == View.VISIBLE ? R.drawable.arror_up : R.drawable.arror_down);
            rlFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles between VISIBLE and GONE and keeps the arrow in step.
                    childRecyclerView.setVisibility(childRecyclerView.getVisibility() == View.VISIBLE ? View.GONE
                            : View.VISIBLE);
                    firstArImg.setImageResource(childRecyclerView.getVisibility() == View.VISIBLE ? R.drawable.arror_up : R.drawable.arror_down);
                }
            });
        } else {
            splitedIcon.setVisibility(View.GONE);
            firstArImg.setVisibility(View.GONE);
            childRecyclerView.setVisibility(View.GONE);
            // Without children the first area behaves like a normal row tap, including conflict
            // routing.
            rlFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (finalIsSplitConflict) {
                            if (!selectMode) {
                                listener.toHandleSplitConflict(tuban, position);
                            }
                        } else {
                            listener.onItemClick(tuban, position);
                        }
                    }
                }
            });
        }
    }

    public boolean getSelectMode() {
        return selectMode;
    }

    /**
     * Does not refresh; set it before rows are bound, as bindData does for nested adapters.
     */
    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void setConfirmMode(boolean confirmMode) {
        this.confirmMode = confirmMode;
    }

    public void setReportMode(boolean reportMode) {
        this.reportMode = reportMode;
    }

    /**
     * Uses the record's own type, or 0 with no data; getLayout ignores position, so every type
     * uses the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (getDatas() == null) {
            return 0;
        }

        ConfigTaskTuban cd = getDatas().get(position);
        return cd.getType();
    }

    /**
     * Does not refresh, unlike setSelectMode; rows already bound keep their old labels.
     */
    public void setSurveyed(boolean surveyed) {
        this.surveyed = surveyed;
    }

    /**
     * Row actions; onChildItemClick carries the parent row and the child row together.
     */
    public interface OnItemClickListener {
        void onMoreClick(ConfigTaskTuban tuban, int position);

        void onDeleteClick(ConfigTaskTuban tuban, int position);

        void onSelectClick(ConfigTaskTuban tuban, int position);

        void toHandleSplitConflict(ConfigTaskTuban tuban, int position);

        void onItemClick(ConfigTaskTuban tuban, int position);

        void onChildItemClick(ConfigTaskTuban tuban, int position, ConfigTaskTuban childOne, int cPosition);

        void onSwipedExpand();

        void onSwipedClose();
    }

    /**
     * Refreshes so every bound row re-applies checkbox, more-button and swipe state.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}

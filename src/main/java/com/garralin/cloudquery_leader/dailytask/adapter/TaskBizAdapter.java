/*
 * Renders a list of BizRoot entries as cards inflated from item_task_biz_view, with one branch for
 * TaskBiz entries and one for LownerConfigInfo entries. Each branch resolves a TaskGroup through
 * AllConfigTaskInfoHelper, first by class id and then by the group named "其他". It then decides
 * which count sections are visible, fills their counts and works out whether a badge is shown from
 * a database lookup. Both branches reuse the single strErr buffer, clearing it before each lookup.
 * Every bind then attaches click handlers that forward to the OnItemClickListener given to
 * setOnItemClickListener, with TaskBiz id "7" routed to the Jflz callbacks.
 */
package com.garralin.cloudquery_leader.dailytask.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskGroup;
import com.garralin.cloudquery_leader.configtask.db.dao.ConfigTaskDao;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskHelper;
import com.garralin.base.dailytask.bean.BizRoot;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.export.codec.Base64Util;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.util.CollectionUtil;

import java.util.List;

/**
 * 我的一日作业列表
 */

public class TaskBizAdapter extends RecyclerView.Adapter<TaskBizAdapter.TaskBizViewHolder> {

    /**
     * Kept as the caller passed it, not copied. It is read during binding and read again inside
     * each click handler, so the entry handed to a callback is whatever sits at that index when
     * the click happens.
     */
    private List<BizRoot> bizList;
    /**
     * Used as the Glide context for ivIcon. Its application context is what the UserDbManager and
     * GalleryDbManager singletons receive.
     */
    private Context mContext;

    public TaskBizAdapter(List<BizRoot> bizList, Context context) {
        this.bizList = bizList;
        mContext = context;
    }

    /**
     * One error buffer shared by every bind. Each lookup that fills it is preceded by
     * setLength(0), so it only ever holds text from the latest call.
     */
    private StringBuffer strErr = new StringBuffer();

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list rather than failing.
        return null == bizList ? 0 : bizList.size();
    }


    @Override
    public void onBindViewHolder(@NonNull TaskBizViewHolder holder, final int position) {
        // Only TaskBiz and LownerConfigInfo entries are drawn here. Any other BizRoot subtype
        // skips both branches and only gets the click handlers attached at the end.
        if (bizList.get(position) instanceof TaskBiz) {
            TaskBiz biz = (TaskBiz) bizList.get(position);
            // Holders are recycled between both branches. ivState, tvInside and tvOutside are
            // therefore reset here, because only LownerConfigInfo rows use them.
            holder.ivState.setVisibility(View.GONE);

            holder.tvInside.setVisibility(View.INVISIBLE);
            holder.tvOutside.setVisibility(View.INVISIBLE);

            //分组信息
            TaskGroup group = null;
            // Group resolution runs in two steps. An empty classId skips the id lookup and goes
            // straight to getTaskGroupByName("其他"). If that also returns null, the literal labels
            // and an empty drawable are used instead.
            if (!TextUtils.isEmpty(biz.getClassId())) {
                group = AllConfigTaskInfoHelper.getHelper().getTaskGroupById(biz.getClassId());
            }
            if (group == null) {
                group = AllConfigTaskInfoHelper.getHelper().getTaskGroupByName("其他");//没有找到，默认标记为其他
            }
            if (group == null) {
                holder.tvGroupLabel.setText("其他");
                holder.tvGroupName.setText("其他");
                // An empty BitmapDrawable clears any group image a recycled holder was still
                // showing.
                holder.ivGroup.setImageDrawable(new BitmapDrawable());
            } else {
                holder.tvGroupLabel.setText(TextUtils.isEmpty(group.name) ? "其他" : group.name);
                holder.tvGroupName.setText(TextUtils.isEmpty(group.name) ? "其他" : group.name);
                if (!TextUtils.isEmpty(group.imgUrl)) {
                    // These are the fallback drawables for the group image: one is shown while the
                    // load is pending and the other if it fails.
                    RequestOptions options = new RequestOptions().error(2131166161).placeholder(2131165918);
                    // Both callbacks return false, so Glide still applies its own handling. On
                    // failure it shows the error drawable, and on success it sets the bitmap; the
                    // listener only adds a log line on failure.
                    Glide.with(holder.itemView).asBitmap().load(group.imgUrl).listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            Log.i("haha", "onLoadFailed: "+e.getMessage());
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).apply(options).into(holder.ivGroup);
                } else {
                    holder.ivGroup.setImageDrawable(new BitmapDrawable());
                }
            }

            holder.tvName.setText(biz.getName());

            // The type tag depends on the id. For "6", "-7", "7" and any unlisted id, tvType is
            // left without background and text.
            holder.tvType.setBackgroundResource(0);
            holder.tvType.setText("");
            if ("2".equals(biz.getId())) {
                holder.tvType.setBackgroundResource(2131165485);
                holder.tvType.setText("违建");
            } else if ("3".equals(biz.getId())) {
                holder.tvType.setBackgroundResource(2131165486);
                holder.tvType.setText("巡查");
            } else if ("4".equals(biz.getId())) {
                holder.tvType.setBackgroundResource(2131165435);
                holder.tvType.setText("监管");
            } else if ("1".equals(biz.getId())) {
                holder.tvType.setBackgroundResource(2131165444);
                holder.tvType.setText("其他");
            }else if("5".equals(biz.getId())){
                holder.tvType.setBackgroundResource(2131165487);
                holder.tvType.setText("信访");
            }
            else if ("6".equals(biz.getId())) {

            }

            //初始化为正常数据布局
            holder.tvAllLabel.setText("全部任务");
            // Both labels are reset before the id branches because only id "7" changes them.
            // Without this, a recycled holder would keep the "图斑"/"房屋" labels on other rows.
            holder.tvMyLabel.setText("我的任务");
            // Visible sections per id. "6" shows layoutXf and layoutMyTask. "-7" shows layoutTb
            // and layoutMyTask. "7" shows the same as "-7" but with new labels. Every other id
            // shows layoutTb and layoutSubmit. layoutWttz and layoutCreate are hidden in all four
            // cases.
            if ("6".equals(biz.getId())) {
                holder.layoutTb.setVisibility(View.GONE);
                holder.layoutSubmit.setVisibility(View.GONE);
                holder.layoutWttz.setVisibility(View.GONE);
                holder.layoutCreate.setVisibility(View.GONE);
                holder.layoutXf.setVisibility(View.VISIBLE);
                holder.layoutMyTask.setVisibility(View.VISIBLE);
            } else if("-7".equals(biz.getId())){
                holder.layoutTb.setVisibility(View.VISIBLE);
                holder.layoutSubmit.setVisibility(View.GONE);
                holder.layoutXf.setVisibility(View.GONE);
                holder.layoutWttz.setVisibility(View.GONE);
                holder.layoutCreate.setVisibility(View.GONE);

                holder.layoutMyTask.setVisibility(View.VISIBLE);
            }
            else if("7".equals(biz.getId())){
                //记分总计
                holder.layoutTb.setVisibility(View.VISIBLE);
                holder.layoutSubmit.setVisibility(View.GONE);
                holder.layoutXf.setVisibility(View.GONE);
                holder.layoutWttz.setVisibility(View.GONE);
                holder.layoutCreate.setVisibility(View.GONE);
                holder.layoutMyTask.setVisibility(View.VISIBLE);
                holder.tvAllLabel.setText("图斑");
                holder.tvMyLabel.setText("房屋");
            }
            else {
                //一般业务
                holder.layoutTb.setVisibility(View.VISIBLE);
                holder.layoutSubmit.setVisibility(View.VISIBLE);
                holder.layoutXf.setVisibility(View.GONE);
                holder.layoutWttz.setVisibility(View.GONE);
                holder.layoutCreate.setVisibility(View.GONE);
                holder.layoutMyTask.setVisibility(View.GONE);
                // getType() 1 shows "已完成"; any other value, including 0, shows "已提交".
                if (biz.getType() == 1) {
                    holder.tvStatus.setText("已完成");
                } else {
                    holder.tvStatus.setText("已提交");
                }
            }

            // tvArea is only filled for LownerConfigInfo rows, so it is hidden for TaskBiz rows.
            holder.tvArea.setVisibility(View.GONE);

            //徽标
            boolean showNotice = false;
            // Cleared so that the lookup below starts from an empty error buffer.
            strErr.setLength(0);
            if ("6".equals(biz.getId())) {
                // For id "6" the badge follows GalleryDbManager.hasNewNotice. Every other id needs
                // a positive new-message count for its biz id: a count of 0 hides the badge and a
                // count of 3 shows it.
                showNotice = GalleryDbManager.getInstance(mContext.getApplicationContext()).hasNewNotice(strErr);
            } else {
                int num = UserDbManager.getInstance(mContext.getApplicationContext()).getNewMessageNumByBizId(biz.getId(), strErr);
                if (num > 0) {
                    showNotice = true;
                }
            }
            if (showNotice) {
                holder.tvBadge.setVisibility(View.VISIBLE);
            } else {
                holder.tvBadge.setVisibility(View.GONE);
            }

            //数量显示
            if ("7".equals(biz.getId())) {
                //记分总计
                holder.tvTotal.setText(String.valueOf(biz.getNumJflzTb()));
                // For id "7" the two count slots show the Jflz tuban and house numbers under the
                // labels set above. All other ids show the total and my-task numbers.
                holder.tvMyCount.setText(String.valueOf(biz.getNumJflzFw()));
            } else {
                holder.tvTotal.setText(String.valueOf(biz.getNumAll()));
                holder.tvMyCount.setText(String.valueOf(biz.getNumMyTask()));
            }
            // These counts are written whatever their section's visibility, so a section shown on
            // a later bind never displays stale numbers.
            holder.tvSubmitCount.setText(String.valueOf(biz.getNumsubmit()));
            holder.tvWttzCount.setText(String.valueOf(biz.getNumWttz()));
            holder.tvCreateCount.setText(String.valueOf(biz.getNumMyCreate()));
            holder.tvXfCount.setText(String.valueOf(biz.getNumXf()));

            //图标显示
            if (TextUtils.isEmpty(biz.getImg())) {
                // clear cancels any Glide request still pending on ivIcon from an earlier bind.
                // Without it, that request could finish later and overwrite the local resource set
                // below.
                Glide.with(mContext).clear(holder.ivIcon);
                // Fallback icons by id when no image string is present. "1", "-7" and "7" share
                // one resource. "2", "5" and any unlisted id fall through to the default, which is
                // also the error drawable used for decoded images.
                if ("3".equals(biz.getId())) {
                    holder.ivIcon.setImageResource(2131166127);
                } else if ("4".equals(biz.getId())) {
                    holder.ivIcon.setImageResource(2131166252);
                }
                else if("1".equals(biz.getId())){
                    holder.ivIcon.setImageResource(2131166253);
                }
                else if ("6".equals(biz.getId())) {
                    holder.ivIcon.setImageResource(2131165897);
                } else if ("-7".equals(biz.getId())||"7".equals(biz.getId())) {
                    holder.ivIcon.setImageResource(2131166253);
                } else {
                    holder.ivIcon.setImageResource(2131165829);
                }
            } else {
                // The image string is Base64 text, decoded by Base64Util and handed to Glide as
                // data. If the load fails, the default icon is shown.
                Glide.with(mContext).load(Base64Util.decode(biz.getImg())).apply(new RequestOptions().error(2131165829)).into(holder.ivIcon);
            }
        } else if (bizList.get(position) instanceof LownerConfigInfo) {
            final LownerConfigInfo info = (LownerConfigInfo) bizList.get(position);

            holder.ivState.setVisibility(View.VISIBLE);
            // State 1 selects one icon; any other state value selects the other.
            if (info.getState() == 1) {
                holder.ivState.setImageResource(2131166196);
            } else {
                holder.ivState.setImageResource(2131166205);
            }

            // Both labels start invisible. tvOutside is then always shown, and tvInside only when
            // mgcd is 1, so mgcd 1 shows both labels and any other value shows only the outside
            // one.
            holder.tvInside.setVisibility(View.INVISIBLE);
            holder.tvOutside.setVisibility(View.INVISIBLE);

            if (info.getMgcd() == 1) {
                holder.tvInside.setVisibility(View.VISIBLE);
            }
            holder.tvOutside.setVisibility(View.VISIBLE);


            //分组相关信息
            TaskGroup group = null;
            // Same group resolution as the TaskBiz branch, but read from the public classId field.
            if (!TextUtils.isEmpty(info.classId)) {
                group = AllConfigTaskInfoHelper.getHelper().getTaskGroupById(info.classId);
            }
            if (group == null) {
                group = AllConfigTaskInfoHelper.getHelper().getTaskGroupByName("其他");//没有找到，默认标记为其他
            }
            if (group == null) {
                holder.tvGroupLabel.setText("其他");
                holder.tvGroupName.setText("其他");
                holder.ivGroup.setImageDrawable(new BitmapDrawable());
            } else {
                holder.tvGroupLabel.setText(TextUtils.isEmpty(group.name) ? "其他" : group.name);
                holder.tvGroupName.setText(TextUtils.isEmpty(group.name) ? "其他" : group.name);
                if (!TextUtils.isEmpty(group.imgUrl)) {
                    RequestOptions options = new RequestOptions().error(2131166161).placeholder(2131165918);
                    Glide.with(holder.itemView).asBitmap().load(group.imgUrl).listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            Log.i("haha", "onLoadFailed: " + e.getMessage());
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).apply(options).into(holder.ivGroup);
                } else {
                    holder.ivGroup.setImageDrawable(new BitmapDrawable());
                }
            }


            // Config tasks always show layoutTb and never show the Wttz, Create or Xf sections.
            holder.layoutTb.setVisibility(View.VISIBLE);
            holder.layoutWttz.setVisibility(View.GONE);
            holder.layoutCreate.setVisibility(View.GONE);
            holder.layoutXf.setVisibility(View.GONE);

            holder.tvArea.setVisibility(View.VISIBLE);
            // Mode 2 shows layoutMyTask with myTuban. Any other mode shows layoutSubmit with
            // updatedTuben. Only the count for the visible section is written.
            if (info.mode == 2) {
                holder.layoutSubmit.setVisibility(View.GONE);
                holder.layoutMyTask.setVisibility(View.VISIBLE);

                holder.tvMyCount.setText(String.valueOf(info.myTuban));
            } else {
                holder.layoutSubmit.setVisibility(View.VISIBLE);
                holder.layoutMyTask.setVisibility(View.GONE);

                holder.tvSubmitCount.setText(String.valueOf(info.updatedTuben));
            }

            holder.tvName.setText(info.getShowTaskName());
            // The total comes from totolTuben in both modes.
            holder.tvTotal.setText(String.valueOf(info.totolTuben));
            holder.layoutCreate.setVisibility(View.GONE);

            // The icon is always loaded through Glide from a fixed resource. Loading it into
            // ivIcon also replaces any Base64 request a TaskBiz bind left on this holder.
            Glide.with(holder.itemView).load(2131165885).into(holder.ivIcon);

            holder.tvArea.setText(info.workArea);


            // 字段存在且没有 f_status <> 2 的数据时显示徽标
            boolean showBadge = false;
            // Opens the task's local database, takes the first ConfigTaskInfo, then loads the
            // fields of its f_tablename. The badge needs a path, at least one config row and at
            // least one field; if any of these is missing, the badge stays hidden.
            if (!TextUtils.isEmpty(info.locaDbpath)) {
                ConfigTaskDao dataHelper = new ConfigTaskHelper(info.locaDbpath);
                List<ConfigTaskInfo> configTaskInfos = dataHelper.getConfigTaskInfos(ConfigTaskInfo.class);
                if (!CollectionUtil.isEmpty(configTaskInfos)) {
                    ConfigTaskInfo configTaskInfo = configTaskInfos.get(0);
                    List<TaskField> taskFields = dataHelper.getTaskFieldsByTableName(TaskField.class, configTaskInfo.f_tablename);
                    if (!CollectionUtil.isEmpty(taskFields)) {

                        strErr.setLength(0);
                        // The SQL is built by concatenating the table name from the config row,
                        // and asks for rows whose f_status is not 2.
                        List datas = ConfigTaskDataManagerFactory.getConfigTaskDataManager(mContext, info.locaDbpath, configTaskInfo.f_tablename, taskFields)
                                .selectDatas("select * from " + configTaskInfo.f_tablename + " where f_status  <> 2 ", strErr);

                        // The badge shows only for an empty result with no error text. For
                        // example, three rows all with f_status 2 give no result rows, so the
                        // badge shows. One row with f_status 0 is returned, so the badge is
                        // hidden.
                        if (CollectionUtil.isEmpty(datas) && strErr.length() == 0) {
                            showBadge = true;
                        }
                    }
                }
            }
            if (showBadge) {
                holder.tvBadge.setVisibility(View.VISIBLE);
            } else {
                holder.tvBadge.setVisibility(View.GONE);
            }

        }
        // Each handler captures the position passed to this bind and reads bizList at that index
        // when clicked. With no listener set, every click is ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The whole card for TaskBiz id "7" goes to onJflzTbClick, the same as its
                    // layoutTb section. Every other entry goes to onItemClick.
                    if (bizList.get(position) instanceof TaskBiz && "7".equals(((TaskBiz) bizList.get(position)).getId())) {
                        //记分总计
                        mOnItemClickListener.onJflzTbClick(bizList.get(position), position);
                    } else {
                        mOnItemClickListener.onItemClick(bizList.get(position), position);
                    }
                }
            }
        });
        holder.layoutTb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    if (bizList.get(position) instanceof TaskBiz && "7".equals(((TaskBiz) bizList.get(position)).getId())) {
                        //记分总计
                        mOnItemClickListener.onJflzTbClick(bizList.get(position), position);
                    } else {
                        mOnItemClickListener.onItemClick(bizList.get(position), position);
                    }
                }
            }
        });
        holder.layoutSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // layoutSubmit, layoutWttz, layoutCreate and layoutXf forward to their
                    // callback for every entry type, with no id check.
                    mOnItemClickListener.onSubmitClick(bizList.get(position), position);
                }
            }
        });
        holder.layoutWttz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onWttzClick(bizList.get(position), position);
                }
            }
        });
        holder.layoutCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnCreateClick(bizList.get(position), position);
                }
            }
        });
        holder.layoutMyTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // For TaskBiz id "7", this section shows the getNumJflzFw count, so it routes
                    // to onJflzFwClick. Everything else goes to onMyTaskClick.
                    if (bizList.get(position) instanceof TaskBiz && "7".equals(((TaskBiz) bizList.get(position)).getId())) {
                        //记分总计
                        mOnItemClickListener.onJflzFwClick(bizList.get(position), position);
                    } else {
                        mOnItemClickListener.onMyTaskClick(bizList.get(position), position);
                    }
                }
            }
        });
        holder.layoutXf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onXfClick(bizList.get(position), position);
                }
            }
        });

    }


    @NonNull
    @Override
    public TaskBizViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false: RecyclerView adds the view itself, while the parent's layout
        // params still apply to the inflated root.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_task_biz_view, viewGroup, false);
        return new TaskBizViewHolder(view);
    }

    /**
     * The handlers read this field when clicked rather than when bound, so a listener set after
     * binding still receives clicks.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * Looks up the card's views once per inflated view, so binding only sets their contents.
     */
    class TaskBizViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvType, tvTotal, tvSubmitCount, tvWttzCount, tvCreateCount, tvMyCount, tvMyLabel, tvBadge, tvAllLabel, tvStatus, tvArea,
        tvGroupLabel,tvGroupName;
        ImageView ivIcon,ivGroup,ivState;
        TextView tvInside,tvOutside;
        View layoutTb, layoutSubmit, layoutWttz, layoutCreate, layoutMyTask,layoutXf;
        TextView tvXfCount;

        public TaskBizViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvType = itemView.findViewById(R.id.tvType);
            tvXfCount=itemView.findViewById(R.id.tvXfCount);

            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvArea=itemView.findViewById(R.id.tvArea);

            layoutTb = itemView.findViewById(R.id.layoutTb);
            tvTotal = itemView.findViewById(R.id.tvTotal);
            tvAllLabel = itemView.findViewById(R.id.tvAllLabel);
            layoutXf=itemView.findViewById(R.id.layoutXf);

            TextView tvLabelXf = itemView.findViewById(R.id.tvLabelXf);
            layoutSubmit = itemView.findViewById(R.id.layoutSubmit);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvSubmitCount = itemView.findViewById(R.id.tvSubmitCount);

            layoutWttz = itemView.findViewById(R.id.layoutWttz);
            tvWttzCount = itemView.findViewById(R.id.tvWttzCount);
            TextView tvLable2 = itemView.findViewById(R.id.tvLabel2);

            layoutCreate = itemView.findViewById(R.id.layoutCreate);
            tvCreateCount = itemView.findViewById(R.id.tvCreateCount);
            TextView tvLable3 = itemView.findViewById(R.id.tvLabel3);

            layoutMyTask = itemView.findViewById(R.id.layoutMyTask);
            tvMyCount = itemView.findViewById(R.id.tvMyCount);
            tvMyLabel = itemView.findViewById(R.id.tvMyLabel);

            ImageView ivXc = itemView.findViewById(R.id.ivXc);
            tvBadge = itemView.findViewById(R.id.tvBadge);

            ivGroup=itemView.findViewById(R.id.ivGroup);
            tvGroupName=itemView.findViewById(R.id.tvGroupName);
            tvGroupLabel=itemView.findViewById(R.id.tvGroupLabel);

            ivState=itemView.findViewById(R.id.ivState);
            tvInside=itemView.findViewById(R.id.tvInside);
            tvOutside=itemView.findViewById(R.id.tvOutside);

        }
    }

    /**
     * Each callback receives the list entry at the bound position together with that position.
     */
    public interface OnItemClickListener {
        void onItemClick(BizRoot data, int position);

        void OnTaskClick(BizRoot data, int position);

        void OnCreateClick(BizRoot data, int position);

        void onSubmitClick(BizRoot data, int position);

        void onWttzClick(BizRoot data, int position);

        void onMyTaskClick(BizRoot data, int position);

        void onJflzTbClick(BizRoot data, int position);

        void onJflzFwClick(BizRoot data, int position);

        void onXfClick(BizRoot data, int position);

    }
}

package com.garralin.cloudquery_leader.dailytask;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import multitype.core.ItemViewHolder;
import multitype.loadmore.LoadMoreAdapter;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.click.ClickDebounceListener;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLzgdBean;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLzgdPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLzgdTb;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.record.GalleryRecordUtil;
import com.garralin.cloudquery_leader.PanelManager;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.cehua.SwipeMenuLayout;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DailyTaskTbListMgr extends BaseLayout implements View.OnClickListener{
    private List<TaskLzgdBean> taskLzgdBeans=new ArrayList<>();
    StringBuffer strErr=new StringBuffer();

    private LoadMoreAdapter loadMoreAdapter;


    private TextView tv_dczf_num_all;

    private TextView tv_dczf_num_xf;

    private TextView tv_dczf_num_my;

    /**
     * Binds one list row: index badge, tb number, states, open-detail click and swipe-delete.
     */
    private void adapterConvert(ItemViewHolder itemHolder, TaskLzgdBean item, int position){
        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) itemHolder.itemView;
        final TaskLzgdBean bean=item;
        View rl=itemHolder.getView(R.id.rl_perent);
        rl.findViewById(R.id.ll_left);
        ImageView leftIcon=rl.findViewById(R.id.left_icon);
        TextView tv_left=rl.findViewById(R.id.left_text);
        // The left icon and text are hidden on every bind, so no row shows them.
        leftIcon.setVisibility(View.GONE);
        tv_left.setVisibility(View.GONE);

        ImageView ivUprjType=rl.findViewById(R.id.right_icon);
        TextView tvTotal=rl.findViewById(R.id.right_tv);
        TaskLzgdPrj prj=item.getPrj();
        TaskLzgdTb tb=item.getTb();

        // The shown number is 1-based and its text size shrinks with digit count. For example,
        // position 999 shows "1000" at size 16, and a 5-digit number uses 13.
        String index=String.valueOf(position+1);
        if(index.length()==4){
            tvTotal.setTextSize(16);
        }else if(index.length()==5){
            tvTotal.setTextSize(13);
        }
        else{
            tvTotal.setTextSize(22);
        }
        tvTotal.setText(index);

        TextView tvTbbh=rl.findViewById(R.id.center_top_tv);
        TextView tvCqzt=rl.findViewById(R.id.center_tv);

        TextView tvPrjName=rl.findViewById(R.id.upload_content_tv);
        TextView tvPrjState=rl.findViewById(R.id.upload_state_tv);

        TextView tvPrjTjState=rl.findViewById(R.id.upload_state_tj_tv);

        Button btnDel=itemHolder.getView(R.id.btn_delete);

        View viewCm=itemHolder.getView(R.id.view_cm);
        viewCm.setVisibility(View.GONE);

        tvPrjName.setVisibility(View.GONE);

        String tbno="";
        // Type 2 rows number themselves from their own tb. Only when that is empty and the project
        // type is "FW" does the project's tbbh stand in.
        if(item.getType()==2){
            tbno= StringUtil.getString(tb.getTbbh(),"");
            if(TextUtils.isEmpty(tbno) && "FW".equals(prj.getType())){
                tbno= StringUtil.getString(prj.getTbbh(),"");
            }
        }else{
            tbno= StringUtil.getString(prj.getTbbh(),"");
        }

        tvTbbh.setText(tbno);

        tvCqzt.setText(StringUtil.getString(prj.getFwzl(), ""));

        tvPrjState.setVisibility(View.VISIBLE);
        tvPrjTjState.setText(Gallery.getStrTjState(prj.getTjState()));
        tvPrjState.setText(Gallery.getStrDcState(prj.getState()));

        // State 1 shows green, state 4 shows blue, and any other state shows red.
        switch(prj.getState()){
            case 1:{
                tvPrjState.setTextColor(0xff2aa300);
            }break;
            case 4:{
                tvPrjState.setTextColor(0xff4287ff);
            }break;
            default:{
                tvPrjState.setTextColor(0xffff5858);
            }break;
        }

        // A submit state of 0 shows red, and any other value shows green.
        if(prj.getTjState()==0){
            tvPrjTjState.setTextColor(0xffff5858);
        }else{
            tvPrjTjState.setTextColor(0xff2aa300);
        }

        swipeMenuLayout.setSwipeEnable(true);
        rl.setOnClickListener(new ClickDebounceListener() {
            @Override
            public void onDebouncedClick(View v) {
                // A folder named by the project id is created under the gallery dir before it is
                // set as the photo save path, so photos taken from the detail view have somewhere
                // to go.
                File galleryFile=new File(SurveyApp.GALLERY_DIR_PATH);
                File files=new File(galleryFile.getAbsolutePath()+ File.separator+prj.getId());
                if(!files.exists()){
                    files.mkdirs();
                }
                //设置照片保存路径
                GalleryRecordUtil.setPhotoSavePath(files.getAbsolutePath());


                hiddenLayout();

                TaskLzgdTb dbTb=new TaskLzgdTb();
                TaskLzgdTb dbTb2=new TaskLzgdTb();
                // dbTb is always loaded by project id. For type 2 rows whose own tb is not main,
                // that tb is also passed so the detail view gets both.
                GalleryDbManager.getInstance(mContext.getApplicationContext()).getTaskLzgdTbByPrjId(prj.getId(), dbTb, strErr);
                if(bean.getType()==2){
                    GalleryDbManager.getInstance(mContext.getApplicationContext()).getTaskLzgdTbById(tb.getId(), dbTb2, strErr);
                    if(!dbTb2.ismain()){
                        mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj, dbTb, dbTb2);
                    }else{
                        mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj, dbTb);
                    }
                }else{
                    mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(prj, dbTb);
                }

            }
        });
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swipe menu is closed first so the row is not left open behind the confirm
                // dialog.
                swipeMenuLayout.smoothClose();
                showConfirmDlg("\u786e\u8ba4\u5220\u9664", new TitleMessageDialog.TitleMessageDialogListener() {
                    @Override
                    public void onPositiveClick(TitleMessageDialog dialog) {
                        dialog.dismiss();
                        boolean delSuc=false;
                        // Type 2 rows delete only their tb, while any other type deletes the whole
                        // project. Both pass the project's bizId.
                        if(bean.getType()==2){
                            delSuc=GalleryDbManager.getInstance(mContext).deleteTaskLzgdTb(tb.getId(), prj.getBizId(), strErr);
                        }else{
                            delSuc=GalleryDbManager.getInstance(mContext).deleteTaskLzgdPrj(prj.getId(), prj.getBizId(), strErr);
                        }
                        if(delSuc){
                            // Position is the index captured when this row was bound. The item is
                            // removed from the backing list before notifyDataSetChanged, which
                            // then rebinds every row so later rows pick up their shifted indices.
                            taskLzgdBeans.remove(position);
                            // Counts are re-queried from the database after a delete instead of
                            // being decremented locally, so they match stored data.
                            tv_dczf_num_all.setText("\u5168\u90e8("+GalleryDbManager.getInstance(mContext.getApplicationContext()).getTaskLzgdAllNum(strErr)+")");
                            tv_dczf_num_xf.setText("\u6838\u5b9e\u4efb\u52a1("+GalleryDbManager.getInstance(mContext.getApplicationContext()).getTaskLzgdXfNum(strErr)+")");
                            tv_dczf_num_my.setText("\u6211\u7684("+GalleryDbManager.getInstance(mContext.getApplicationContext()).getTaskLzgdMyNum(strErr)+")");
                        }
                        if(delSuc){
                            loadMoreAdapter.notifyDataSetChanged();
                            // The parent list is refreshed only while it is still on the layout
                            // stack.
                            if(mUiMgr.getDailyTaskListMgr().isLayoutInStack()) {
                                mUiMgr.getDailyTaskListMgr().refreshData();
                            }
                        }
                        else{
                            ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                        }
                    }

                    @Override
                    public void onNegativeClick(TitleMessageDialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });

        viewCm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}

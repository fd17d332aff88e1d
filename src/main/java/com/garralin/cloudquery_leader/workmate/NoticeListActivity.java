/*
 * Shows the notice list of one work group, which start() passes in along with a flag that decides
 * whether the create buttons are visible. onCreate reads the extras, binds views, wires clicks,
 * starts the first load and registers a broadcast receiver that reloads on request. Loading and
 * deleting both check login and network state, run the remote call on a worker thread and then
 * update noticeList and the views on the UI thread. noticeList is the one list behind the adapter,
 * which is created the first time a non-empty result arrives and only notified afterwards.
 */
package com.garralin.cloudquery_leader.workmate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.cehua.SwipeMenuLayout;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.workmate.bean.Notice;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 公告列表
 */
public class NoticeListActivity extends BaseActivity{


    /**
     * Action string of the broadcast that makes an open list reload itself; the receiver
     * registered in onCreate filters on exactly this value.
     */
    public static String BROADCAST_REFRESH_NOTICE_LIST = "BROADCAST_REFRESH_NOTICE_LIST";

    /**
     * Intent extra key for the create permission; onCreate reads it with a default of false, so a
     * caller that omits it gets a list without create buttons.
     */
    public static final String FlAG_CREATE = "FlAG_CREATE";

    private WorkGroup mWorkGroup;

    private ProgressBar progress_bar;

    private View ly_list;
    private RecyclerView recycler_notice_list;
    private Button btn_create_notice;

    private View ly_empty;
    private Button btn_empty_create;

    private SingleTypeAdapter commonAdapter;
    /**
     * Backing list of the adapter; loads, deletes and activity results all change its contents in
     * place instead of assigning a new list.
     */
    private List<Notice> noticeList = new ArrayList<>();

    /**
     * Collects error text from the remote calls and is appended to the toast when a load or delete
     * fails; load and delete share this one buffer.
     */
    private StringBuffer strErr = new StringBuffer();

    /**
     * Pattern for each item's author line, giving year, month, day, hour and minute in 24-hour
     * form.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());//时间格式化

    private boolean canCreate;//是否有创建公告的权限

    /**
     * Packs the work group as a serializable extra under "FlAG_WORKGROUP" and the permission under
     * FlAG_CREATE, the same keys onCreate reads back.
     */
    public static void start(Context mContext, WorkGroup mWorkGroup,boolean canCreate){
        Intent intent = new Intent(mContext,NoticeListActivity.class);
        intent.putExtra("FlAG_WORKGROUP",mWorkGroup);
        intent.putExtra(FlAG_CREATE,canCreate);
        mContext.startActivity(intent);
    }


    /**
     * Opens the create screen for this work group, passing null as the third argument.
     */
    private void createNotice(){
        CreateNoticeActivity.start(mContext,mWorkGroup,null);
    }

    /**
     * Both create buttons lead to the same action; initUI hides them when canCreate is false, so
     * these listeners only fire for permitted users.
     */
    private void initClick(){

        btn_create_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createNotice();
            }
        });
        btn_empty_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createNotice();
            }
        });
    }


    /**
     * Fetches the notices of the work group and swaps them into noticeList. The two guard checks
     * return before any view other than the progress bar changes, so ly_list and ly_empty keep
     * their previous state on those paths.
     */
    private void initData(){

        if(!app.isOnlineLogin()){
            progress_bar.setVisibility(View.GONE);
            ToastUtil.showMsg(mContext,"离线登录状态，不支持使用该功能!");
            return;
        }
        
        if(!ConnectUtil.isNetworkConnected(mContext)) {
            progress_bar.setVisibility(View.GONE);
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        // Hides both content layouts while loading so that only the spinner shows until the UI
        // callback picks one.
        progress_bar.setVisibility(View.VISIBLE);
        ly_list.setVisibility(View.GONE);
        ly_empty.setVisibility(View.GONE);
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                // The worker thread fills a local list and strErr. The UI callback copies the list
                // into noticeList only after this call returns.
                final List<Notice> loadedList = new ArrayList<>();
                // The fixed arguments 1 and 999 are passed as given; the boolean result alone
                // decides between the list path and the error path.
                boolean success = app.getSurveyLogic().getNoticeList(mWorkGroup.getWorkId(),loadedList,1,999,strErr);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_bar.setVisibility(View.GONE);
                        // On success an empty result shows ly_empty through switchListView(false),
                        // and a non-empty one shows the list.
                        if(success){
                            noticeList.clear();
                            noticeList.addAll(loadedList);
                            switchListView(CollectionUtil.isNotEmpty(noticeList));
                        }else{
                            ToastUtil.showMsgInCenterLong(mContext, "联网获取公告失败：" + strErr.toString());
                            // Only ly_empty is shown on failure; noticeList keeps whatever it held
                            // before.
                            ly_empty.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        });
    }


    /**
     * Must run after setContentView and after canCreate is read, since the button visibility
     * depends on it.
     */
    private void initUI(){
        setTitle("公告");

        progress_bar = (ProgressBar)findViewById(R.id.progress_bar);

        ly_list = findViewById(R.id.ly_list);
        recycler_notice_list = (RecyclerView)findViewById(R.id.recycler_notice_list);
        btn_create_notice = (Button)findViewById(R.id.btn_create_notice);

        ly_empty = findViewById(R.id.ly_empty);
        btn_empty_create = (Button)findViewById(R.id.btn_empty_create);

        btn_empty_create.setVisibility(canCreate ? View.VISIBLE : View.GONE);
        btn_create_notice.setVisibility(canCreate ? View.VISIBLE : View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list_layout);

        // The key here must match the one start() writes; mWorkGroup is dereferenced later in
        // initData through getWorkId.
        mWorkGroup = (WorkGroup)getIntent().getSerializableExtra("FlAG_WORKGROUP");
        canCreate = getIntent().getBooleanExtra(FlAG_CREATE,false);

        initUI();
        initClick();
        initData();
        // Registered after the first load is started; onDestroy unregisters it.
        registerReceiver();

    }


    private void registerReceiver(){

        // The null check keeps a second call from registering a duplicate receiver.
        if(mRefreshBroadcastReceiver == null){
            mRefreshBroadcastReceiver = new RefreshBroadcastReceiver();
            registerReceiver(mRefreshBroadcastReceiver,new IntentFilter(BROADCAST_REFRESH_NOTICE_LIST));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering and clearing the field pairs with the null guard in registerReceiver.
        if(mRefreshBroadcastReceiver != null){
            unregisterReceiver(mRefreshBroadcastReceiver);
            mRefreshBroadcastReceiver = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reacts only to request code 211 with result code 212 and a non-null intent; any other
        // result goes straight to the superclass.
        if(requestCode == 211 && resultCode == 212 && data != null){
            String noticeId = data.getStringExtra("NOTICE_ID");
            if(!TextUtils.isEmpty(noticeId)){
                // Linear search by id: with ids [a, b, c] and NOTICE_ID b the loop breaks at index
                // 1 and that item is removed; with an unknown id the loop ends at index 3, equal
                // to the size, so nothing is removed but the adapter is still notified.
                int iIndex = 0;
                for(;iIndex<noticeList.size();++iIndex){
                    if(noticeId.equals(noticeList.get(iIndex).getId())){
                        break;
                    }
                }
                if(iIndex < noticeList.size()){
                    noticeList.remove(iIndex);
                }
                commonAdapter.notifyDataSetChanged();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private RefreshBroadcastReceiver mRefreshBroadcastReceiver;

    /**
     * Inner receiver so it can call initData on this activity; each matching broadcast triggers a
     * full reload.
     */
    private class RefreshBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            //接到通知的时候需要重新刷新数据

            initData();

        }
    }


   /**
    * Builds a two-button dialog with no title, labelled 否 and 是, and attaches the caller's
    * listener; the size is set only after show().
    */
   private void showConfirmDlg(String sMessage, TitleMessageDialog.TitleMessageDialogListener callback) {
        TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, sMessage, 2);
        dialog.setCallback(callback);
        dialog.setButtonTexts("否", "是");
        dialog.show();
        dialog.setSize(0.85d, 0.22d);
    }


    /**
     * Chooses between the list and the empty layout. The layout manager and adapter are created on
     * the first call with true; later true calls only notify the adapter, which reads the already
     * updated noticeList.
     */
    private void switchListView(boolean bTrue){

        progress_bar.setVisibility(View.GONE);

        if(bTrue){
            ly_list.setVisibility(View.VISIBLE);
            ly_empty.setVisibility(View.GONE);

            if(commonAdapter != null){
                commonAdapter.notifyDataSetChanged();
            }else {
                recycler_notice_list.setLayoutManager(new LinearLayoutManager(mContext));//布局
                (commonAdapter = new SingleTypeAdapter<Notice>(mContext, Notice.class, R.layout.item_notice_layout) {
                    @Override
                    protected void convert(final ItemViewHolder holder, final Notice notice, int position) {

                        holder.getRootView();

                        final View item_root = holder.getView(R.id.item_root);

                        final Button btn_delete = (Button) holder.getView(R.id.btn_delete);

                        final TextView tv_notice_item_top = (TextView) holder.getView(R.id.tv_notice_item_top);
                        final TextView tv_notice_item_title = (TextView) holder.getView(R.id.tv_notice_item_title);
                        final TextView tv_notice_item_person = (TextView) holder.getView(R.id.tv_notice_item_person);

                        // The top marker appears only for notices flagged as top.
                        tv_notice_item_top.setVisibility(notice.isTop() ? View.VISIBLE : View.GONE);
                        tv_notice_item_title.setText(notice.getTitle());
                        // createTime goes through Date(long), so it is read as milliseconds since
                        // the epoch, then formatted with sdf after the author and a full-width
                        // colon.
                        tv_notice_item_person.setText(notice.getAuthor() + "：" + sdf.format(new Date(notice.getCreateTime())));

                        btn_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((SwipeMenuLayout)holder.itemView).closeMenu();
                                if (!app.isOnlineLogin()) {
                                    ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                                    return;
                                }
                                if (!ConnectUtil.isNetworkConnected(mContext)) {
                                    ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                                    return;
                                }
                                showConfirmDlg("是否确定删除？", new TitleMessageDialog.TitleMessageDialogListener() {
                                    @Override
                                    public void onPositiveClick(TitleMessageDialog dialog) {
                                        dialog.dismiss();
                                        // The progress dialog is created once and reused for later
                                        // deletes.
                                        if (progressDialog == null) {
                                            progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
                                        }
                                        progressDialog.show();
                                        ThreadUtil.runOnSubThreadC(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Runs on the worker thread with the notice captured
                                                // by this row's binding.
                                                final boolean success = app.getSurveyLogic().deleteNoticeById(notice.getId(), strErr);
                                                ThreadUtil.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        if (progressDialog != null && progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                        }

                                                        if (success) {
                                                            // Removes the bound notice object rather than a
                                                            // position, so shifts in the list while the request
                                                            // ran do not change which item goes.
                                                            noticeList.remove(notice);
                                                            commonAdapter.notifyDataSetChanged();
                                                        } else {
                                                            ToastUtil.showMsgInCenterLong(mContext, "删除失败：" + strErr.toString());
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }

                                    @Override
                                    public void onNegativeClick(TitleMessageDialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });

                        // Tapping anywhere on the row opens the detail screen for this notice
                        // together with its work group.
                        item_root.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转的公告详情里
                                NoticeDetailActivity.startForResult(mContext,mWorkGroup,notice);
                            }
                        });
                    }
                }).setItems(noticeList);
                recycler_notice_list.setAdapter(commonAdapter);
            }

        }else{
            // Reached for an empty result; an adapter created earlier is left as it is.
            ly_list.setVisibility(View.GONE);
            ly_empty.setVisibility(View.VISIBLE);
        }
    }


}

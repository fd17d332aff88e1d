/*
 * Lists repository files, lets the user search them by name, download one and open a downloaded
 * copy. On start with a network connection, it fetches the list from the server on a worker
 * thread, saves it to the local database, and then reloads from the database on the main thread.
 * Without a connection it reads the database directly. mAllRepositoryList holds every entry and
 * mRepositoryList holds the filtered subset the adapter shows. Download callbacks update an
 * entry's state and sizes and redraw its row by id.
 */
package com.garralin.cloudquery_leader.repository;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.download.DownloadListener2;
import com.garralin.cloudquery_leader.download.DownloadTask;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.garralin.cloudquery_leader.view.TwoButtonDialog2;

import garralin.tdtlibrary.util.UtilsFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 资料库
 */

public class RepositoryActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Every entry from the server or database. searchFile filters it into mRepositoryList, which
     * the adapter holds by reference, so that list is cleared and refilled rather than replaced.
     */
    private List<RepositoryEntity> mAllRepositoryList = new ArrayList<>();
    private List<RepositoryEntity> mRepositoryList = new ArrayList<>();
    private RepositoryAdapter mRepositoryAdapter;
    private Context mContext;
    public static final int SERVER_GET_REPOSITORY = 1;
    private GwEditText et_search;
    private TextView tv_search;
    private ProgressDialog mProgressDialog;
    private String searchKey = "";
    /**
     * m_bResult and mStrErr are written by the worker thread before it sends
     * SERVER_GET_REPOSITORY, and they are read only after the handler receives that message.
     */
    private boolean m_bResult = false;
    private StringBuffer mStrErr =new StringBuffer();
    /**
     * Created on the main thread, so handleMessage runs there and can touch the dialog and
     * adapter. The list is reloaded from the database whether or not the server call succeeded, so
     * cached entries still appear after a failure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SERVER_GET_REPOSITORY:
                    mProgressDialog.dismiss();
                    if(m_bResult){
                        //保存到数据库
                        if(!UserDbManager.getInstance(mContext).addServerRepositoryListToDb(mAllRepositoryList,mStrErr)){
                            Log.e("haha", "handleMessage: "+mStrErr);
                        }
                    }else{
                        Log.e("haha", "handleMessage: "+mStrErr);
                    }
                    initDataFromDb();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repository);
        setTitle(getResources().getText(R.string.main_data_repository_title));
        mContext =this;
        et_search = (GwEditText) findViewById(R.id.et_search);
        tv_search = (TextView) findViewById(R.id.tv_search);

        // Clearing the box calls searchFile with an empty key, which lists every entry that has a
        // non-empty name.
        et_search.setOnClearListener(new GwEditText.OnClearListener() {
            @Override
            public void OnClear() {
                searchFile("");
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(et_search.getText().toString().trim().equals("") ){
                    ToastUtil.showMsg(mContext, "请先输入文件名");
                }else{
                    searchFile(et_search.getText().toString().trim());
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mRepositoryAdapter = new RepositoryAdapter(mRepositoryList);
        mRepositoryAdapter.setOnRepositoryClickListener(new RepositoryAdapter.OnRepositoryClickListener() {
            @Override
            public void onDownloadClick(final int position) {
                //点击下载
                if (!ConnectUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }

                // The size shown is the entry's stored fileSize, which progress callbacks later
                // overwrite with the total the download reports.
                String str = String.format("该文件大小为%s，确定下载吗？",
                        UtilsFile.getFileSize(mRepositoryList.get(position).getFileSize()));
                final TwoButtonDialog2 dialog = new TwoButtonDialog2(mContext,"",str);
                dialog.show();
                dialog.setLeftButtonText("取消");
                dialog.setRightButtonText("确定");
                dialog.setListener(new TwoButtonDialog2.ButtonListener() {
                    @Override
                    public void onLeftButtonClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClick() {
                        dialog.dismiss();
                        // The download states this activity sets are 1 after a failure or a
                        // missing file, 2 while waiting, 3 while downloading and 4 when finished.
                        mRepositoryList.get(position).setDownloadState(2);//等待下载
                        mRepositoryAdapter.notifyItemChanged(position);
                        downloadFile(mRepositoryList.get(position));
                    }
                });
            }

            @Override
            public void onRepositoryClick(int position) {
                //点击查看文件明细
                seeDetail(mRepositoryList.get(position));
            }
        });
        recyclerView.setAdapter(mRepositoryAdapter);

        //开始加载数据
        if (ConnectUtil.isNetworkConnected(mContext)) {//有网
            mHandler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    // The dialog is created once and reused for later loads.
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialog(mContext);
                        Common.SetProgressDialog(mProgressDialog, 0);
                    }
                    mProgressDialog.setTitle("数据加载中");
                    mProgressDialog.show();
                    ThreadUtil.runOnSubThreadC(new Runnable() {
                        @Override
                        public void run() {
                            m_bResult = app.getSurveyLogic().getRepositorysFromServer(1,20,
                                    mAllRepositoryList,mStrErr);
                            mHandler.sendEmptyMessage(SERVER_GET_REPOSITORY);
                        }
                    });
                }
            }, 10);
        } else {
            initDataFromDb();
        }
    }

    /**
     * Fills mAllRepositoryList from the database and copies all of it into the shown list, so any
     * search filter is dropped. The text in the search box stays.
     */
    private void initDataFromDb() {
        mRepositoryList.clear();
        //从数据库中读取
        if(!UserDbManager.getInstance(mContext).getRepositorysFromDb(mAllRepositoryList,mStrErr)){
            Log.e("haha", "initDataFromDb: "+mStrErr);
        }
        mRepositoryList.addAll(mAllRepositoryList);
        mRepositoryAdapter.notifyDataSetChanged();
    }

    /**
     * Case-sensitive substring match on the name without suffix. Example: the key "plan" matches
     * "2plan" but not "Plan". Entries with an empty name never match, not even an empty key.
     */
    private void searchFile(String searchKey) {
        mRepositoryList.clear();
        for (RepositoryEntity repositoryEntity : mAllRepositoryList) {
            if(!TextUtils.isEmpty(repositoryEntity.getFileNameWithoutSuffix())){
                if(repositoryEntity.getFileNameWithoutSuffix().contains(searchKey)){
                    mRepositoryList.add(repositoryEntity);
                }
            }
        }
        mRepositoryAdapter.notifyDataSetChanged();
    }


    private void downloadFile(final RepositoryEntity repositoryDetail) {
        //文件下载
        int suffixInt =repositoryDetail.getUrl().lastIndexOf(File.separator);
        final String fileNameWithSuffix =repositoryDetail.getUrl().substring(suffixInt+1);
        // The download address comes from getObsUrl applied to the url after encodeChinese. Any
        // error text is appended to the shared mStrErr.
        DownloadTask task =new DownloadTask(app.getSurveyLogic().getObsUrl(StringUtil.encodeChinese(repositoryDetail.getUrl()),mStrErr),
                PubDef.REPOSITORY_PATH,fileNameWithSuffix,new DownloadListener2() {
            @Override
            public void onFinished() {
                // On finish, the local edit time is set to the server's and the local path is
                // recorded. The entry is then saved to the database, so later offline loads show
                // it as downloaded.
                repositoryDetail.setDownloadState(4);
                repositoryDetail.setLocaleEditTime(repositoryDetail.getServerEditTime());
                repositoryDetail.setLocalePath(PubDef.REPOSITORY_PATH+File.separator+fileNameWithSuffix);

                //更新数据库
                StringBuffer strtmp =new StringBuffer();
                if(!UserDbManager.getInstance(mContext).addRepositoryToDb(repositoryDetail,strtmp)){
                    Log.e("haha", "onFinished: "+strtmp);
                }

                notifyRowChanged(repositoryDetail);
            }

            @Override
            public void updateProgress(int i, long total, long current) {
                // Each progress callback sets state 3 and stores the total and downloaded byte
                // counts, which the adapter reads when it redraws the row.
                repositoryDetail.setDownloadState(3);//更新状态为正在下载
                repositoryDetail.setFileSize(total);
                repositoryDetail.setDownloadedSize(current);
                //设置下载进度
                notifyRowChanged(repositoryDetail);
            }

            @Override
            public void onError(String s) {
                Log.e("haha", "onError: "+s);
                ToastUtil.showMsg(mContext, "文件下载失败，请重试");
                // State 1 is the same value set for a missing file, so the row goes back to that
                // state and the file can be downloaded again.
                repositoryDetail.setDownloadState(1);
                notifyRowChanged(repositoryDetail);
            }
        });
        task.start();
    }


    /**
     * Redraws the entry's row. The row is found by id, not by the clicked position, because a
     * search may have refiltered mRepositoryList since the download began. If the entry is no
     * longer listed, no row is redrawn. Entries with a null id never match.
     */
    private void notifyRowChanged(RepositoryEntity repositoryDetail) {
        for (int i = 0; i < mRepositoryList.size(); i++) {
            if (mRepositoryList.get(i).getId() != null
                    && repositoryDetail.getId() != null
                    && mRepositoryList.get(i).getId().equals(repositoryDetail.getId())) {
                mRepositoryAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private void seeDetail(RepositoryEntity repositoryDetail) {
        //点击查看详情

        //判断文件是否存在，是则打开，否则提示并刷新该项状态
        File file = new File(repositoryDetail.getLocalePath());
        // When the local file is gone, the entry's state is reset to 1 and only its row is
        // redrawn. The database record is left unchanged.
        if(!file.exists()){
            ToastUtil.showMsg(mContext,"文件不存在");
            repositoryDetail.setDownloadState(1);
            notifyRowChanged(repositoryDetail);
            return;
        }
        FileDisplayActivity.show(RepositoryActivity.this,repositoryDetail.getLocalePath());
    }
}

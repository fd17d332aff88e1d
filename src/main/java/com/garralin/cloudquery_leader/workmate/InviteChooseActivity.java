/*
 * Lets the user pick colleagues from a list passed in the launching intent and share an invitation
 * link with them. onCreate reads the list and a needWarn flag, then initUI binds the views and
 * initClick wires them. initUI must run first, because initClick uses the views it finds.
 * Selection is held on each Personal's chosen flag, and the select-all icon is kept in step by its
 * own click and by per-row callbacks. Sending checks the network and online login, submits the
 * chosen ids and opens the system share chooser; once sharing has started, onStop closes the
 * screen.
 */
package com.garralin.cloudquery_leader.workmate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.workmate.adapter.InviteRecyAdapter;
import com.garralin.cloudquery_leader.workmate.bean.Personal;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择同事并分享邀请
 */
public class InviteChooseActivity extends Activity {

    private TextView tv_close;
    private TextView tv_skip;
    private TextView tv_dep_name;
    private ImageView iv_all_choose;
    private RecyclerView recycler_view;
    private Button btn_send;

    /**
     * Set true when a share chooser is launched; onStop reads it to close this screen once the
     * chooser takes over.
     */
    private boolean isShareSucces;

    private SurveyApp app;
    private List<Personal> personalList = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * Holds the error text shown by the INVITE_FAIL branch of the handler.
     */
    private StringBuffer strErr = new StringBuffer();
    /**
     * Passed to the survey logic's sendInvite; whatever it holds afterwards is appended to the
     * share message text.
     */
    private StringBuffer urlBuf = new StringBuffer();
    private InviteRecyAdapter adapter;
    /**
     * Read from the needWarn extra; decides whether the skip button is visible.
     */
    private boolean mNeedWarn;
    private Context mContext;

    private static final int INVITE_SUCCESS = 1;
    private static final int INVITE_FAIL = 2;

    /**
     * Created without a looper argument, so it binds to the thread that builds the activity.
     * Success dismisses any showing progress dialog and opens the share chooser; failure dismisses
     * it and shows strErr in a long centred toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INVITE_SUCCESS:
                    isShareSucces = true;
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    String str = "我正在使用国土调查云，功能很强大，您也来看看吧！" + urlBuf.toString();
                    shareLink(str);
                    break;
                case INVITE_FAIL:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showMsgInCenterLong(mContext, "邀请失败：" + strErr.toString());
                    break;
            }
        }
    };

    private void initClick() {
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the skip time before finish so the timestamp is saved even though the
                // screen closes.
                skipInvite();
                finish();
            }
        });
        iv_all_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the icon state, then copies it onto every person; pressing while off marks
                // all chosen, pressing while on clears all. The adapter is then refreshed so every
                // row redraws.
                iv_all_choose.setSelected(!iv_all_choose.isSelected());
                if (iv_all_choose.isSelected()) {
                    for (Personal personal : personalList) {
                        personal.setChosen(true);
                    }
                } else {
                    for (Personal personal : personalList) {
                        personal.setChosen(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        // The adapter is built over the same list object, so chosen flags changed here are what it
        // renders.
        adapter = new InviteRecyAdapter(mContext, personalList);
        adapter.setOnItemClickListener(new InviteRecyAdapter.OnItemClickListener() {
            @Override
            public void onSelect(View v, int position, boolean isSelect) {
                personalList.get(position).setChosen(isSelect);
                // Choosing a row lights the select-all icon only if no person is still unchosen;
                // clearing any row always turns it off.
                if (isSelect) {
                    iv_all_choose.setSelected(true);
                    for (Personal personal : personalList) {
                        if (!personal.isChosen()) {
                            iv_all_choose.setSelected(false);
                            break;
                        }
                    }
                } else {
                    iv_all_choose.setSelected(false);
                }
            }
        });
        recycler_view.setAdapter(adapter);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInvite();
            }
        });
    }

    private void initUI() {
        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_skip = (TextView) findViewById(R.id.tv_skip);
        tv_dep_name = (TextView) findViewById(R.id.tv_dep_name);
        // The heading shows the first person's department id, or empty text for an empty list;
        // personalList must already have been read from the extras.
        tv_dep_name.setText(personalList.size() > 0 ? personalList.get(0).getDepId() : "");
        iv_all_choose = (ImageView) findViewById(R.id.iv_all_choose);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL,
                false));
        btn_send = (Button) findViewById(R.id.btn_send);

        if (mNeedWarn) {
            tv_skip.setVisibility(View.VISIBLE);
        } else {
            tv_skip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_inviatation);
        ActivityCollector.addActivity(this);
        mContext = this;
        app = (SurveyApp) getApplication();

        //用户列表
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The caller must supply a serializable list of Personal under "list", since initUI and
        // initClick both read it.
        personalList = (List<Personal>) bundle.getSerializable("list");
        mNeedWarn = bundle.getBoolean("needWarn");
        initUI();
        initClick();

        // Reset so a freshly created screen does not close on its first stop.
        isShareSucces = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    // 分享后如果成功关闭页面
    @Override
    protected void onStop() {
        super.onStop();
        // True once sendInvite or the success message has launched the chooser, so leaving for the
        // share target closes this screen instead of returning to it.
        if (isShareSucces) {
            finish();
        }
    }

    public static final String SKIP_INVITE = "SKIP_INVITE";
    public static final String SKIP_DATE = "SKIP_DATE";
    /**
     * 5 × 24 × 60 × 60 × 1000 = 432,000,000 ms, which is five days; the int product stays below
     * the int limit before it widens to long.
     */
    public static final long SKIP_GAP = 5 * 24 * 60 * 60 * 1000;

    /**
     * 分享邀请
     */
    private void sendInvite() {
        // Checks run in order: network, then online login, then at least one chosen person.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            //判断网络
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        if (!app.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }

        //选择已选择的列表
        List<Personal> personals = new ArrayList<>();
        for (Personal personal : personalList) {
            if (personal.isChosen()) {
                personals.add(personal);
            }
        }

        //如果有选择列表
        if (personals.size() > 0) {
            //构造请求
            StringBuffer ids = new StringBuffer();
            // Joins the ids with commas and drops the trailing comma; for example, ids 3 and 7
            // give "3,7," and then "3,7".
            for (Personal personal : personals) {
                ids.append(personal.getId()).append(",");
            }
            //去掉最后逗号
            if (ids.length() > 0) {
                ids.deleteCharAt(ids.length() - 1);
            }

            //发送邀请请求
            app.getSurveyLogic().sendInvite(ids.toString(), urlBuf);
            // Set before starting the chooser so onStop finishes this screen when the chooser
            // covers it.
            isShareSucces = true;
            String str = "我正在使用国土调查云，功能很强大，您也来看看吧！" + urlBuf.toString();
            shareLink(str);
        } else {
            ToastUtil.showMsgInCenterShort(mContext, "请至少选择一个用户");
        }
    }

    /**
     * Builds a plain-text ACTION_SEND and wraps it in a chooser, so the user picks the target app
     * each time.
     */
    private void shareLink(String str) {
        //分享
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "f分享");
        sendIntent.putExtra(Intent.EXTRA_TEXT, str);

        Intent shareIntent = Intent.createChooser(sendIntent, "分享");
        mContext.startActivity(shareIntent);
    }

    /**
     * 跳过邀请,记录时间
     */
    private void skipInvite() {
        // Stores the current time in milliseconds under SKIP_INVITE, keyed by the user id plus
        // SKIP_DATE, so skips are tracked per user.
        SharedPrefrencesUtil.saveData(mContext, SKIP_INVITE, app.getUserID() + SKIP_DATE, System.currentTimeMillis());
    }
}

package com.garralin.cloudquery_leader.workmate;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.base.bean.SortType;
import com.garralin.cloudquery_leader.configtask.adapter.ConfigTuBanSelectAdapter;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.base.dailytask.bean.BizRoot;
import com.garralin.cloudquery_leader.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskState;
import com.garralin.cloudquery_leader.dailytask.bean.TaskWjbsPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXcJgPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskXfjbPrj;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;
import io.reactivex.disposables.CompositeDisposable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Screen state for the selectable list: filter panels, sorting, search, sharing counters and two
 * broadcast receivers that reload the data.
 */
public class DailyTaskTbListSelectActivity extends BaseActivity implements View.OnClickListener
{

    private TaskBiz mTaskBiz;
    /**
     * 传过来的工作组
     */
    public static final String BUNDLE_WORKGROUP ="BUNDLE_WORKGROUP" ;


    /**
     * 传过来的个人
     */
    public static final String BUNDLE_PERSON ="BUNDLE_PERSON" ;

    /**
     * 传过来的聊天类型
     */
    public static final String BUNDLE_CHAT_TYPE ="BUNDLE_CHAT_TYPE" ;

    private ProgressDialog mProgress;

    private UploadBroadcastReceiver mUploadBroadcastReceiver;
    private AddBroadcastReceiver mAddBroadcastReceiver;

    /**
     * Reloads the list only when the broadcast's "bizid" extra equals the id of the current
     * mTaskBiz. A missing extra, no current biz, or a biz without an id means the broadcast is
     * ignored.
     */
    class UploadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String bizid = intent.getStringExtra("bizid");
            // The checks run left to right and stop at the first true one, so getId() is never
            // called on a null mTaskBiz and equals() is never called on a null id.
            if (bizid == null || mTaskBiz == null || mTaskBiz.getId() == null || !mTaskBiz.getId().equals(bizid))
                return;

            initDatas();

        }
    }

    /**
     * Same id filter as UploadBroadcastReceiver, and it also reloads through initDatas(). A match
     * in either receiver rebuilds the same data.
     */
    class AddBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String bizid = intent.getStringExtra("bizid");
            if (bizid == null || mTaskBiz == null || mTaskBiz.getId() == null || !mTaskBiz.getId().equals(bizid))
                return;

            initDatas();
        }
    }

    private String tableName;
    private WorkGroup workGroup;
    private List<WorkGroup> workGroupList;
    private Personal person;
    private List<Personal> personalList;
    private int m_ChatType;


    private String WTJ;

    private String WDC;

    private String YDC;

    private String BCDC;

    private String YTJ;
    private ConfigTaskInfo taskInfo;
    private ConfigTaskDataManager taskDataManager;
    private List<TaskField> taskFields;


    private View ly_content_status;
    private ImageView iv_level_status;

    private TextView tv_ywt;
    private TextView tv_wwt;

    private View ly_title_status;


    // 默认为时间 降序
    private static final SortType DEF_TIME_SORTTYPE = SortType.Desc;
    private TextView tv_sort_time;
    private ImageView iv_sort_time;
    private View view_sort_time;
    /**
     * Sorting starts in descending time order. Restoring the default should assign
     * DEF_TIME_SORTTYPE rather than a literal.
     */
    private SortType timeSortType = DEF_TIME_SORTTYPE;

    private TextView tv_xf;

    private TextView tv_filter;
    private ImageView iv_filter;
    private View view_filter;

    private View ly_filter_wjbs;
    private View ly_filter_rcxc;
    private View ly_filter_xmjg;
    private View ly_filter_status;

    private List<View> wjbsFilterViews = new ArrayList<>();

    private List<View> rcxcFilterViews = new ArrayList<>();

    private List<View> xmjgFilterViews = new ArrayList<>();
    private List<View> ybrwFilterViews = new ArrayList<>();

    private List<String> wjbsFilterStr = new ArrayList<>();

    private List<String> rcxcFilterStr = new ArrayList<>();

    private List<String> xmjgFilterStr = new ArrayList<>();

    private List<String> ybrwFilterStr  = new ArrayList<>();

    private View ly_filter_xfjb;
    private List<View> xfjbFilterViews = new ArrayList<>();

    private List<String> xfjbFilterStr = new ArrayList<>();

    private ImageView iv_level_xclx;
    private View ly_title_xclx;
    private View ly_content_xclx;

    private List<BizRoot> bizList = new ArrayList<>();

    private List<ConfigTaskTuban> tuben = new ArrayList<>();



    private TextView  tv_dczf_num_xf;
    private View ly_filter_dczf;

    private TextView tv_dczf_num_all;
    //我的
    private View view_dczf_my;
    private TextView tv_dczf_my;
    private TextView tv_dczf_num_my;

    //所有
    private View view_dczf_all;
    private TextView tv_dczf_all;

    //下发
    private TextView tv_dczf_nyxf;
    private View view_dczf_xf;
    private View view_dczf_divider;


    private ImageView iv_level_dczf_sjly;
    private View ly_title_dczf_sjly;
    private View ly_content_dczf_sjly;
    private List<View> dczfFilterViews = new ArrayList<>();
    private List<String> dczfFilterStr = new ArrayList<>();

    private ImageView iv_dczf_tasktype;
    private View ly_title_dczf_tasktype;
    private View ly_content_dczf_tasktype;

    private List<TaskWjbsPrj> taskWjbsPrjs = new ArrayList<>();
    private List<TaskXfjbPrj> taskXfjbPrjs = new ArrayList<>();
    private List<TaskDczfPrj> taskDczfPrjs = new ArrayList<>();

    private List<TaskXcJgPrj> taskXcPrjs = new ArrayList<>();
    private List<TaskXcJgPrj> taskJgPrjs = new ArrayList<>();

    private List<Gallery> galleries = new ArrayList<>();

    private List<TaskState> stateList = new ArrayList<>();

    /**
     * A single shared SimpleDateFormat instance. The class keeps mutable state while formatting,
     * so it should be used from one thread only.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    private TaskPrj mTaskPrj;
    private BizRoot mBizRoot;

    private TextView tv_title;
    private TextView tv_kswfxc;
    private TextView tv_clbzdxc;
    private TextView tv_bcdtj;//本次待提交
    private TextView tv_ytj;//已提交
    private TextView tv_ydc;//已调查
    private TextView tv_wdc;//未调查

    private TextView tv_dczf_status_wtj;//未提交
    private TextView tv_dczf_status_bcdc;//本次待调查
    private TextView tv_dczf_status_ydc;//已调查
    private TextView tv_dczf_status_wdc;//未调查
    private TextView tv_dczf_status_ytj;//已提交

    private View ly_content_dczf_status_tj;
    private ImageView  iv_dczf_status_tj;
    private View ly_title_dczf_status_tj;

    private View ly_content_dczf_status_dc;
    private ImageView  iv_dczf_status_dc;
    private View ly_title_dczf_status_dc;
    private TextView tv_whs;//未核实
    private TextView tv_zyhd;


    private ImageView iv_level_wtqk;
    private View ly_content_wtqk;
    private View ly_title_wtqk;
    private TextView tv_yyssybhq;
    private TextView tv_fjmsq;

    private ImageView iv_level_stqlx;
    private View ly_content_stqlx;
    private View ly_title_stqlx;

    private TextView tv_dczf_wyxs;
    private TextView tv_dczf_wyxz;
    private TextView tv_nmjfxm;
    private TextView tv_slgy;

    private TextView tv_phjgxm;

    private ImageView iv_level_xmlx;
    private View ly_content_xmlx;
    private View ly_title_xmlx;
    private TextView tv_zrbhq;

    private TextView tv_tdwfxc;

    private TextView tv_wyxz;
    private TextView tv_wjbs_wyxz;
    private TextView tv_wjbs_xfzr;

    private TextView tv_gjgy;
    private TextView reset;
    private TextView ok;
    private ImageView title_iv_arror;
    private View ly_content_sjly;
    private ImageView iv_level_sjly;
    private View ly_title_sjly;

    private TextView tv_dzgy;

    private TextView tv_hygy;
    private TextView tv_sdgy;

    private ImageView iv_level_source;
    private TextView tv_tdzzxm;
    private TextView tv_qtstgnq;


    private GwEditText et_searchkey;//搜索编辑框
    private TextView tv_search;//搜索按钮
    private View ly_title_source;
    private View ly_content_source;

    private TextView titleRightTv;

    private FrameLayout filterFrame;
    private List<TaskGroupInfo> searchGroupInfos;
    private List<TaskGroupInfo> listGroupInfos;

    private View searchView;
    private int  count;
    private RecyclerView recyclerView;

    private PopupWindow popupWindow;

    private ConfigTuBanSelectAdapter configTubanAdapter;

    /**
     * shareNum is the number of items to share and shareSuccessNum is how many succeeded. The
     * second should not exceed the first; both equal means every share went through.
     */
    private int shareNum;//需要分享的条数
    private int shareSuccessNum;//成功分享的条数
    private TaskState currentState;
    private static final int POST_SUCCESS = 3;
    private static final int POST_FAIL = 4;
    private static final int POST_UNABLE = 9;

    private LownerConfigInfo mConfigInfo;
    private View backView;

    /**
     * The SEND_* values (5 to 8) do not overlap the POST_* values (3, 4, 9), so one integer can
     * identify either set.
     */
    public static final int SEND_SUCCESS = 5;
    public static final int SEND_FAIL = 6;
    public static final int SEND_SAVE_FAIL = 7;
    public static final int SEND_EXCEPTION = 8;
    private List<String> targetUserIds;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity, so
     * runnables posted to it run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Collects error text across operations. It is never cleared here, so earlier messages stay
     * unless it is reset elsewhere.
     */
    private StringBuffer strErr = new StringBuffer();
    /**
     * Items chosen for sharing, kept apart from tuben and taskDczfPrjs so a share run works on its
     * own selection.
     */
    private List<ConfigTaskTuban> shareConfigList = new ArrayList<>();
    private List<TaskDczfPrj> shareDczfList = new ArrayList<>();

    private SwipeRefreshLayout swipeRefreshLayout;
    private com.wenld.multitypeadapter.wrapper.LoadMoreWrapper2 loadMoreAdapter;
    private CompositeDisposable compositeDisposable;

    private FilterBean mFilterBean;
    private TextView tv_filter_num;

    private com.wenld.multitypeadapter.CommonAdapter commonAdapter;

    private List<TaskGroupInfo> filterGroupInfos;

    /**
     * Hides the filter count badge. It touches a view, so it has to run on the thread that owns
     * the view hierarchy, for example when posted through handler.
     */
    private Runnable hideNumView = new Runnable() {
        @Override
        public void run() {
            tv_filter_num.setVisibility(View.GONE);
        }
    };

    private boolean canShareDirect = true;
    private int  mShareType = 5;

}

/*
 * Registration screen that first shows a privacy page and builds the form only after the user
 * accepts it. The user picks a region in a separate activity (request code 111), then picks a unit
 * in an in-page panel. That panel shows a tree of five fixed root categories whose children are
 * fetched on demand, can be filtered by a search box, and also offers a form for entering a new
 * unit name under a chosen superior unit, which the server checks for duplicates.
 * Verification-code and registration calls run on worker threads and report back through the
 * main-thread handler. The mode field, errorMsg, registerInfo and the displayList/rootDeps lists
 * are shared by all of these paths.
 */
package com.garralin.cloudquery_leader.regist.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import multitype.loadmore.LoadMoreAdapter;

import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.net.NetworkApiClient;
import com.garralin.cloudquery_leader.regist.DepBean;
import com.garralin.cloudquery_leader.regist.RegionBean;
import com.garralin.cloudquery_leader.regist.adapter.DepTreeAdapter;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.PhoneNumUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.garralin.cloudquery_leader.view.WebViewDialog;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NationRegistActivity extends BaseActivity implements View.OnClickListener {
    private EditText realNameEdit;
    private TextView regionText;
    private LinearLayout regionLayout;
    private TextView institutionText;
    private EditText phoneEdit;
    private GwEditText codeEdit;
    private Button getCodeButton;
    private Button submitButton;
    /**
     * Set only in onActivityResult from the region picker's result; getRegionCode and doRegister
     * read its id.
     */
    private RegionBean region;

    private View backView;
    private GwEditText searchEdit;
    private TextView confirmText;

    private RecyclerView listView;
    /**
     * Inner adapter that renders the tree; it is wrapped by adapter below, so every refresh goes
     * through adapter.notifyDataSetChanged().
     */
    private DepTreeAdapter depAdapter;
    private LoadMoreAdapter adapter;

    // 表示当前界面处于哪种状态的常量
    private int mode = 1;
    /**
     * In MODE_UNIT a tapped tree node becomes the registrant's unit; in MODE_SUPERIOR it becomes
     * the superior unit for a new unit being entered. onDepSelect branches on this value.
     */
    private final static int MODE_UNIT = 1;
    private final static int MODE_SUPERIOR = 2;
    /**
     * Roots built by loadRootDeps; each gets an empty id and its own name as type, and that type
     * is what the sub-organization query receives when a root is expanded.
     */
    private static final String[] ROOT_DEP_NAMES = new String[]{
            "自然资源主管部门", "自然资源系统内企事业单位", "其他政府部门", "科研院所", "自然资源系统外单位（公司）"
    };
    private View customUnitEntry;
    /**
     * unitSearchLayout (tree search) and superiorSearchLayout (new unit form) are switched in
     * opposite pairs by the click handlers below.
     */
    private View unitSearchLayout;
    private View superiorSearchLayout;
    private TextView cancelText;
    private TextView submitUnitText;
    private EditText unitNameEdit;
    private View emptyView;
    private TextView superiorText;
    private View hiddenView;

    /**
     * Whole unit selection panel; its visibility gates expand clicks and decides what
     * onBackPressed does.
     */
    private View unitSelectLayout;
    private TextView hintText;
    /**
     * Starts at 0, so the first submit click is always more than 2000 ms later and passes the
     * throttle in onClick.
     */
    private long lastClickTime=0;
    private CountDownTimer codeTimer;
    /**
     * Written on the registration worker thread before message 1 is posted, and read in the
     * handler when that message arrives.
     */
    private boolean registSuccess=false;
    /**
     * Shared error buffer handed to the sub-organization, verification code and registration
     * calls; its text is what the failure toasts show.
     */
    private StringBuffer errorMsg=new StringBuffer();
    /**
     * institutionId is filled when a unit is chosen or typed; the other fields are filled in
     * doRegister just before the registration call.
     */
    PubDef.RegisterInfo registerInfo=new PubDef.RegisterInfo();
    public NationRegistActivity()
    {
        PubDef.UserType.getStrFromCode(1);
        PubDef.UserType.getStrFromCode(2);
    }

    /**
     * Maps the region label to the code the server queries use. An empty label gives null, and the
     * exact label "全国" gives "1" even when a region object is set. Any other label gives the
     * selected region's id, or null if none was picked.
     */
    private String getRegionCode() {
        String code = null;
        if (TextUtils.isEmpty(regionText.getText().toString()))
            return null;
        else {
            if ("全国".equals(regionText.getText().toString()))
                return "1";
        }

        if (region != null)
            code = region.getId();

        return code;
    }

    /**
     * Recursive tree filter. A node whose name contains the keyword is kept without children, so
     * it can be expanded again. A node that does not match is kept only if some already loaded
     * descendant matches, and then it carries just those matching branches, expanded. Null or
     * empty input returns null, and an empty keyword returns the input list itself. All changes
     * are made on copy() results rather than on the nodes in deps.
     */
    private List<DepBean> filterDeps(String name, List<DepBean> deps) {
        if (CollectionUtil.isEmpty(deps)) {
            return null;
        }

        if (TextUtils.isEmpty(name)) {
            return deps;
        }

        List<DepBean> result = new ArrayList<>();
        for (DepBean bean : deps) {
            // Plain substring match: keyword "院" matches the root "科研院所", which comes back
            // collapsed with no children.
            if (bean.getName().contains(name)) {
                DepBean match = bean.copy();
                // Null children make onExpandClick fetch this node's children again from the
                // server when it is expanded.
                match.setSubDeps(null);
                match.setParent(true);
                match.setExpand(false);
                result.add(match);
            } else if (CollectionUtil.isNotEmpty(bean.getSubDeps())) {
                // Children that were never loaded (null) are not searched, so only fetched parts
                // of the tree can produce nested matches.
                List<DepBean> subs = filterDeps(name, bean.getSubDeps());
                if (CollectionUtil.isNotEmpty(subs)) {
                    DepBean match = bean.copy();
                    match.setSubDeps(subs);
                    match.setParent(true);
                    match.setExpand(true);
                    result.add(match);
                }
            }
        }

        return result;
    }

    /**
     * Besides storing the mode and toggling the side hint, clearing the search box fires the
     * TextWatcher, so applySearch("") rebuilds displayList from rootDeps.
     */
    private void setMode(int mode) {
        this.mode = mode;

        if (MODE_UNIT == mode) {
            // 隐藏左侧部门标识
            hintText.setVisibility(View.GONE);
        } else if (MODE_SUPERIOR == mode) {
            // 显示左侧部门标识
            hintText.setVisibility(View.VISIBLE);
        }

        // 开启上拉加载
        adapter.setLoadMore(true);

        // 清空搜索框内容
        searchEdit.setText("");
    }

    /**
     * Rebuilds displayList from rootDeps, either whole or filtered. It shows the empty view when
     * nothing matches or when depAdapter has not been created yet.
     */
    private void applySearch(String keyword) {
        displayList.clear();
        if (TextUtils.isEmpty(keyword)) {
            displayList.addAll(rootDeps);
        } else {
            List<DepBean> filtered = filterDeps(keyword, rootDeps);
            if (CollectionUtil.isNotEmpty(filtered)) {
                displayList.addAll(filtered);
            }
        }

        // Example: keyword "xyz" matching nothing leaves displayList empty, so the list is hidden
        // and emptyView is shown.
        if (displayList.size() > 0 && depAdapter != null) {
            depAdapter.setItems(displayList);
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recreates the five root nodes on every call, so expanded states and fetched children from
     * earlier panel sessions are dropped.
     */
    private void loadRootDeps() {
        rootDeps.clear();
        for (int i = 0; i < ROOT_DEP_NAMES.length; i++) {
            DepBean bean = new DepBean();
            bean.setId("");
            bean.setName(ROOT_DEP_NAMES[i]);
            bean.setType(bean.getName());
            rootDeps.add(bean);
        }
    }

    /**
     * Builds the adapter chain and the tree click handling; it needs listView and the other panel
     * views to be looked up first, which initViews does before calling it.
     */
    private void initDepList() {
        loadRootDeps();
        displayList.clear();
        displayList.addAll(rootDeps);
        depAdapter = new DepTreeAdapter(mContext);
        depAdapter.setOnDepClickListener(new DepTreeAdapter.OnDepClickListener() {
            @Override
            public void onExpandClick(int position, DepBean bean) {
                // 检查状态
                if (unitSelectLayout.getVisibility() != View.VISIBLE)
                    return;

                final DepBean dep = bean;
                // Three cases: an expanded node collapses; a node with children already set (even
                // an empty list) expands from cache; otherwise its children are fetched.
                if (dep.isExpand()) {
                    dep.setExpand(false);
                    adapter.notifyDataSetChanged();
                } else {
                    if (dep.getSubDeps() != null) {
                        dep.setExpand(true);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (!ConnectUtil.isNetworkConnected(mContext)) {
                            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                            return;
                        } else {
                            // The dialog is created lazily and set to null after dismissal, so
                            // each fetch gets a fresh one.
                            if (progressDialog == null) {
                                progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
                            }
                            progressDialog.setMessage("单位获取中");
                            progressDialog.show();

                            // The blocking query runs off the main thread, and the result is
                            // applied with runOnUiThread because it touches the node and the
                            // adapter.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    List<DepBean> depBeanList = new ArrayList<>();
                                    // For a root node the id is empty and the type is the root
                                    // category name; the region code comes from the current region
                                    // label.
                                    boolean result = app.getSurveyLogic3().getSubOrganizationByRegionCode(
                                            getRegionCode(),
                                            dep.getId(),
                                            dep.getType(),
                                            depBeanList,
                                            errorMsg);

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            progressDialog = null;

                                            if (result) {
                                                // When search results are displayed, bean is a copy
                                                // made by filterDeps, so fetched children land on
                                                // that copy and not on the node in rootDeps.
                                                dep.setSubDeps(depBeanList);
                                                // 设置子节点状态
                                                if (CollectionUtil.isEmpty(depBeanList))
                                                    dep.setParent(false);
                                                else
                                                    dep.setParent(true);

                                                dep.setExpand(true);
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                ToastUtil.showMsg(mContext, "获取子单位失败：" + errorMsg);
                                            }
                                        }
                                    });
                                }
                            }).start();
                        }
                    }

                }
            }

            @Override
            public void onDepSelect(DepBean bean) {
                // In unit mode, clearing the search box first refills displayList through
                // applySearch, which is why the list is cleared after that call and not before.
                // The panel then closes.
                final DepBean dep = bean;
                if (MODE_UNIT == mode) {
                    institutionText.setText(dep.getName()); // 单位选择
                    registerInfo.institutionId=dep.getId();
                    searchEdit.setText("");
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
                    if (displayList.size() > 0 && depAdapter != null) {
                        displayList.clear();
                        depAdapter.setItems(displayList);
                        adapter.notifyDataSetChanged();
                    }
                    unitSelectLayout.setVisibility(View.GONE);
                    setTitleVisiable(View.VISIBLE);
                } else if (MODE_SUPERIOR == mode) {
                    // 主管单位选择
                    selectedSuperior = dep;
                    superiorText.setText(selectedSuperior.getName());
                    // 隐藏单位列表
                    unitSearchLayout.setVisibility(View.GONE);
                    superiorSearchLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        depAdapter.setItems(displayList);
        adapter = new LoadMoreAdapter(depAdapter);
        adapter.setLoadMoreView(R.layout.layout_quick_snap_item);
        listView.setAdapter(adapter);
    }

    /**
     * Checks the fields in form order and stops at the first problem with a toast, moving focus to
     * the field when it is editable. A non-empty region label is accepted here; doRegister then
     * reads region, which onActivityResult sets together with that label.
     */
    private boolean checkInfo(){
        if(realNameEdit.getText().toString().trim().equals("")){
            ToastUtil.showMsg(this,"真实姓名不能为空");
            realNameEdit.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(regionText.getText().toString().trim())) {
            ToastUtil.showMsg(this, "所属政区不能为空！");
            return false;
        }

        if(institutionText.getText().toString().trim().equals("")){
            ToastUtil.showMsg(this,"所属单位不能为空");
            return false;
        }

        if(phoneEdit.getText().toString().trim().equals("")){
            ToastUtil.showMsg(this,"手机号码不能为空");
            phoneEdit.requestFocus();
            return false;
        }
        if(!PhoneNumUtil.isMobileNO(phoneEdit.getText().toString().trim())){
            ToastUtil.showMsg(this,"手机号码不合法！");
            return false;
        }
        if(codeEdit.getText().toString().trim().equals("")){
            ToastUtil.showMsg(this,"验证码不能为空");
            codeEdit.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Runs only after the privacy page is accepted; until then the view fields and app stay null.
     */
    private void initViews(){
        setTitle("用户注册");
        setTitleTextColor(Color.WHITE);
        setBackTextColor(Color.WHITE);
        setTitleBackground(0xff2f86fa);
        super.setBackImageResource(2131165383);
        super.setDividerVisibility(View.GONE);

        // app is assigned here and used by the worker-thread calls below.
        app = (SurveyApp) this.getApplication();
        realNameEdit=(EditText)findViewById(R.id.realname_edit);
        regionText = findViewById(R.id.region_text);
        regionLayout = findViewById(R.id.region_layout);
        institutionText=(TextView)findViewById(R.id.institution_text);
        phoneEdit=(EditText)findViewById(R.id.phone_edit);
        codeEdit=(GwEditText)findViewById(R.id.code_edit);
        getCodeButton=(Button)findViewById(R.id.get_code);
        submitButton=(Button)findViewById(R.id.submit);
        unitSelectLayout = findViewById(R.id.unit_select_layout);
        backView = findViewById(R.id.menu_back);
        searchEdit = findViewById(R.id.common_search_ed);
        searchEdit.setHint("搜索单位");
        confirmText = findViewById(R.id.common_search_confirm);
        confirmText.setText("确定");
        // The confirm button starts hidden; its handler below accepts the typed search text as a
        // free-form unit.
        confirmText.setVisibility(View.GONE);
        listView = findViewById(R.id.regist_org_list);
        listView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        customUnitEntry = findViewById(R.id.create_customer_unit_entry);
        unitSearchLayout = findViewById(R.id.unit_search_layout);
        superiorSearchLayout = findViewById(R.id.superior_search_layout);
        cancelText = findViewById(R.id.cancel_submit);
        submitUnitText = findViewById(R.id.submit_unit);
        unitNameEdit = findViewById(R.id.custom_unit_name_text);
        emptyView = findViewById(R.id.org_empty_view);
        LinearLayout superiorLayout = findViewById(R.id.org_layout);
        superiorText = findViewById(R.id.org_text);
        hiddenView = findViewById(R.id.hidden_view);
        hiddenView.setVisibility(View.GONE);
        hintText = findViewById(R.id.hint_text);

        submitButton.setOnClickListener(this);
        // Opens the region picker; its answer arrives in onActivityResult under request code 111.
        regionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ConnectUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }

                RegionAcrossSelectActivity.start2(m_Activity, 3, true, 111);
            }
        });

        // Opens the unit panel only after a region label exists, because the sub-organization
        // queries need a region code. It rebuilds the root list each time and turns load-more off.
        regionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(regionText.getText().toString().trim())) {
                    ToastUtil.showMsg(mContext, "请先选择所属政区");
                    return;
                }

                if (!ConnectUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                } else {
                    // 展开单位选择widget
                    unitSelectLayout.setVisibility(View.VISIBLE);
                    // 底部遮挡View隐藏
                    hiddenView.setVisibility(View.GONE);
                    // 隐藏标题栏
                    setTitleVisiable(View.GONE);
                    loadRootDeps();
                    if (depAdapter != null) {
                        displayList.clear();
                        displayList.addAll(rootDeps);
                        depAdapter.setItems(displayList);
                        adapter.notifyDataSetChanged();
                        listView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }

                    // adapter is non-null here because initDepList ran earlier in initViews.
                    adapter.setLoadMore(false);
                }
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From superior selection this returns to the new unit form (mode back to unit,
                // form visible); otherwise it clears the search and closes the panel.
                if (MODE_SUPERIOR == mode) {
                    // 切换回单位列表
                    setMode(MODE_UNIT);
                    unitSearchLayout.setVisibility(View.GONE);
                    superiorSearchLayout.setVisibility(View.VISIBLE);
                } else {
                    // 隐藏树结构
                    searchEdit.setText("");
                    if (displayList.size() > 0 && depAdapter != null) {
                        displayList.clear();
                        depAdapter.setItems(displayList);
                        adapter.notifyDataSetChanged();
                    }
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
                    unitSelectLayout.setVisibility(View.GONE);
                    setTitleVisiable(View.VISIBLE);
                }
            }
        });

        initDepList();
        // Each edit re-filters the tree with the trimmed text, so setText("") anywhere in this
        // class also restores the full root list.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                applySearch(s.toString().trim());
            }
        });
        searchEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action hides the keyboard and reapplies the filter;
                // returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
                    applySearch(searchEdit.getText().toString());
                    return true;
                }

                return false;
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入单位名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 使用输入的名称作为单位
                institutionText.setText(searchEdit.getText().toString().trim());
                // A typed unit has no server id, so the id is set to an empty string.
                registerInfo.institutionId="";
                searchEdit.setText("");
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
                if (displayList.size() > 0 && depAdapter != null) {
                    displayList.clear();
                    depAdapter.setItems(displayList);
                    adapter.notifyDataSetChanged();
                }
                unitSelectLayout.setVisibility(View.GONE);
                setTitleVisiable(View.VISIBLE);
            }
        });

        // 创建单位入口选项
        customUnitEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换单位搜索widget为主管单位搜索widget
                unitSearchLayout.setVisibility(View.GONE);
                superiorSearchLayout.setVisibility(View.VISIBLE);

                // 弹出输入法
                showSoftInputFromWindow(unitNameEdit);
            }
        });

        // 取消创建单位
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setMode clears the search box, which rebuilds the root list; then the superior
                // and name fields are cleared and the tree search is shown again.
                setMode(MODE_UNIT);
                superiorText.setText("");
                unitNameEdit.setText("");
                // 切换主管单位为单位搜索widget
                unitSearchLayout.setVisibility(View.VISIBLE);
                superiorSearchLayout.setVisibility(View.GONE);

                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
            }
        });

        // 创建单位
        submitUnitText.setOnClickListener(new View.OnClickListener() {
            // Requires a unit name, a chosen superior and a region code, then asks the server
            // whether that name already exists in the region before accepting it as the
            // registrant's unit.
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(unitNameEdit.getText().toString().trim())) {
                    ToastUtil.showMsgInCenterShort(mContext, "请输入单位名称！");
                    return;
                }

                if (TextUtils.isEmpty(superiorText.getText().toString().trim())) {
                    ToastUtil.showMsgInCenterShort(mContext, "请选择主管单位！");
                    return;
                }

                if (TextUtils.isEmpty(getRegionCode())) {
                    Toast.makeText(mContext, "无行政区信息!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 当提交的单位名称已经存在时，不允许提交
                String url = "/organization/getOrgInRegion.action?orgName=" + Uri.encode(unitNameEdit.getText().toString().trim())
                        + "&regionCode=" + getRegionCode();
                NetworkApiClient.getInstance().getJson(app.getSurveyLogic().getUrlPrefix(), url).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) {
                        try {
                            // An empty response body is treated the same as "not found": the typed
                            // name is accepted with an empty id and the panel closes.
                            if (result == null || result.equals("")) {
                                setMode(MODE_UNIT);
                                institutionText.setText(unitNameEdit.getText().toString().trim());
                                registerInfo.institutionId="";
                                // Runs the cancel handler to reset the mode, clear the form fields
                                // and bring the tree search back before the panel is hidden.
                                cancelText.callOnClick();
                                searchEdit.setText("");
                                if (displayList.size() > 0 && depAdapter != null) {
                                    displayList.clear();
                                    depAdapter.setItems(displayList);
                                    adapter.notifyDataSetChanged();
                                }
                                unitSelectLayout.setVisibility(View.GONE);
                                setTitleVisiable(View.VISIBLE);
                                return;
                            }

                            JSONObject object = new JSONObject(result);
                            // getString throws if "data" is absent; that goes to the catch block,
                            // which reports that the check failed.
                            String data = object.getString("data");
                            if (data == null || data.equals("")){
                                setMode(MODE_UNIT);
                                institutionText.setText(unitNameEdit.getText().toString().trim());
                                registerInfo.institutionId="";
                                cancelText.callOnClick();
                                searchEdit.setText("");
                                if (displayList.size() > 0 && depAdapter != null) {
                                    displayList.clear();
                                    depAdapter.setItems(displayList);
                                    adapter.notifyDataSetChanged();
                                }
                                unitSelectLayout.setVisibility(View.GONE);
                                setTitleVisiable(View.VISIBLE);
                            } else {
                                // A non-empty data value means the unit exists; a warning snackbar
                                // is anchored on the content frame when it was found, otherwise a
                                // centered toast is shown.
                                if (contentView != null) {
                                    TSnackbar snackbar = TSnackbar.make(contentView, "您输入的单位已存在，请在列表中选择！", 0, 0);
                                    snackbar.setMinHeight(0, DensityUtil.dip2px(mContext, 50));
                                    snackbar.setPromptThemBackground(Prompt.WARNING);
                                    snackbar.show();
                                } else {
                                    ToastUtil.showMsgInCenterShort(mContext, "您输入的单位已存在，请在列表中选择！");
                                }
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showMsgInCenterShort(mContext, "单位校验失败，请重试！");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network errors show the exception message, or a generic text when it has
                        // none.
                        String message = throwable.getMessage();
                        Toast.makeText(mContext, message != null ? message : "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // 上级单位搜索widget
        superiorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重置Mode模式
                setMode(MODE_SUPERIOR);
                // 切换主管单位搜索widget为单位搜索widget
                unitSearchLayout.setVisibility(View.VISIBLE);
                superiorSearchLayout.setVisibility(View.GONE);
                // 隐藏输入法
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
            }
        });

        // After checking the network and the phone number, the button is disabled until the
        // handler re-enables it, either at once on failure (message 3) or when the countdown ends
        // (message 4).
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ConnectUtil.isNetworkConnected(mContext)){
                    ToastUtil.showMsg(mContext,"当前网络连接不可用，请打开网络后再重试！");
                    return;
                }
                if(phoneEdit.getText().toString().trim().equals("")){
                    ToastUtil.showMsg(NationRegistActivity.this,"请先输入手机号码！");
                    phoneEdit.requestFocus();
                    return;
                }
                if(!PhoneNumUtil.isMobileNO(phoneEdit.getText().toString().trim())){
                    ToastUtil.showMsg(NationRegistActivity.this,"手机号码不合法！");
                    return;
                }
                getCodeButton.setEnabled(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Blocking call on a worker thread; only the outcome crosses to the main
                        // thread, as message 3 or 4.
                        boolean result=app.getSurveyLogic().getRegisterVerifyCode(
                                phoneEdit.getText().toString().trim(),
                                errorMsg
                        );
                        if(!result){
                            handler.sendEmptyMessage(3);
                        }
                        else{
                            handler.sendEmptyMessage(4);
                        }

                    }
                }).start();
            }
        });

    }

    // 1: 注册结果，2: 单位列表数据，3: 验证码获取失败，4: 验证码已发送
    Handler handler=new Handler(Looper.getMainLooper()){
        // Runs on the main looper, so every branch may touch views; what message means is decided
        // by msg.what.
        @Override
        public void handleMessage(Message msg) {
            if(1==msg.what){
                // Dismisses the dialog doRegister showed and re-enables submit whatever the
                // outcome.
                progressDialog.dismiss();
                progressDialog=null;
                submitButton.setEnabled(true);
                if(registSuccess){
                    ToastUtil.showMsg(NationRegistActivity.this,"正在审核中，请等待。。。");
                    SharedPreferences settings = getSharedPreferences("user", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("isRegist",true);
                    // The flag is written synchronously with commit before the activity finishes.
                    editor.commit();

                    NationRegistActivity.this.finish();
                }
                else{
                    ToastUtil.showMsg(NationRegistActivity.this,"注册失败！----"+errorMsg);
                }

            }
            else if (2 == msg.what) {
                Bundle data = msg.getData();
                // Appends a page of units to displayList and stops loading-more state on the
                // wrapper.
                List<DepBean> beans = (List<DepBean>) data.getSerializable("DepBeanList"); // 刷新列表
                displayList.addAll(beans);
                depAdapter.setItems(displayList);
                adapter.loadingComplete();
                adapter.notifyDataSetChanged();

                if (displayList.size() == 0) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }

                // A page is 15 items; any other size, for example 12, marks the end of the data
                // and turns load-more off.
                if (beans.size() != 15) {
                    // 没有更多数据
                    noMoreData = true;
                    adapter.setLoadMore(false);
                }
            }
            else if(3==msg.what){
                ToastUtil.showMsgInCenterLong(mContext,errorMsg.toString());
                getCodeButton.setEnabled(true);
            }
            else if(4==msg.what){
                ToastUtil.showMsgInCenterLong(mContext,"已发送");

                // Counts down 60 s in 1 s ticks; the label shows whole seconds, for example 59000
                // ms gives "已发送(59s)". The button stays disabled until onFinish.
                codeTimer = new CountDownTimer(60000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        getCodeButton.setBackgroundResource(2131034232);
                        getCodeButton.setText("已发送(" + millisUntilFinished/1000 + "s)");
                    }

                    @Override
                    public void onFinish() {
                        getCodeButton.setEnabled(true);
                        getCodeButton.setBackgroundResource(2131165560);
                        getCodeButton.setText("获取验证码");
                    }
                }.start();
            }
        }
    };

    /**
     * Called only after checkInfo passes. A missing network re-enables submit, because onClick
     * disabled it before calling here.
     */
    private void doRegister(){
        if(!ConnectUtil.isNetworkConnected(this)){
            ToastUtil.showMsg(this,"当前网络连接不可用，请打开网络后再重试！");
            submitButton.setEnabled(true);
            return;
        }
        if(progressDialog==null){
            progressDialog= ProgressDilogUtil.getProgressDialog(mContext);
        }
        progressDialog.setTitle("注册中");
        progressDialog.show();

        submitButton.setEnabled(false);
        // The institution id was stored earlier when the unit was chosen or typed; these lines
        // fill the remaining fields from the form.
        registerInfo.regionCode=region.getId();
        registerInfo.phonemobile=phoneEdit.getText().toString().trim();
        registerInfo.vertify=codeEdit.getText().toString().trim();
        registerInfo.rname=realNameEdit.getText().toString().trim();

        //启动线程注册..
        Thread thread = new Thread(){

            @Override
            public void run() {
                // registSuccess is assigned before message 1 is sent, so the handler sees the
                // final value.
                registSuccess=app.getSurveyLogic3().registerNew(
                        registerInfo,
                        errorMsg
                );

                handler.sendEmptyMessage(1);
            }
        };
        thread.start();

    }

    /**
     * Handles only region picker results (request code 111) that came back with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== Activity.RESULT_OK){
            if(requestCode==111){//政区选择结果
                Bundle b=data.getExtras();
                region= (RegionBean) b.getSerializable("region");
                List<RegionBean> beans= (List<RegionBean>) b.getSerializable("regionList");
                // With several levels the label joins their names with "-", skipping "全国", and the
                // trailing dash is removed: ["全国", "A", "B"] gives "A-B". A single level or a null
                // list uses the region's own name.
                if (beans != null && beans.size() > 1) {
                    StringBuilder builder = new StringBuilder();
                    for (RegionBean bean : beans) {
                        if (!"全国".equals(bean.getName())) {
                            builder.append(bean.getName()).append("-");
                        }
                    }
                    builder.deleteCharAt(builder.length() - 1);
                    regionText.setText(builder.toString());
                } else {
                    regionText.setText(region.getName());
                }
                // A new region clears the chosen unit, since units are looked up per region.
                institutionText.setText("");

            }
        }
    }

    // 暂时没有更多数据的提示
    private boolean noMoreData;

    /**
     * Items currently shown in the tree; handed to depAdapter on each refresh and emptied whenever
     * the panel closes.
     */
    private List<DepBean> displayList = new ArrayList<>();
    private List<DepBean> rootDeps = new ArrayList<>(); // 根节点数据
    /**
     * Set when a superior is picked in MODE_SUPERIOR; its name is what the new unit form checks
     * for.
     */
    private DepBean selectedSuperior = null;

    /**
     * When the panel is open, back steps out one level: superior selection goes back to the new
     * unit form, the new unit form is cancelled, and otherwise the panel closes. With the panel
     * closed, the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (unitSelectLayout.getVisibility() == View.VISIBLE) {
            if (MODE_SUPERIOR == mode) {
                // 切换回单位列表
                setMode(MODE_UNIT);
                unitSearchLayout.setVisibility(View.GONE);
                superiorSearchLayout.setVisibility(View.VISIBLE);
            } else if (superiorSearchLayout.getVisibility() == View.VISIBLE) {
                // 取消创建单位
                cancelText.callOnClick();
            } else {
                // 隐藏树结构
                searchEdit.setText("");
                if (displayList.size() > 0 && depAdapter != null) {
                    displayList.clear();
                    depAdapter.setItems(displayList);
                    adapter.notifyDataSetChanged();
                }
                unitSelectLayout.setVisibility(View.GONE);
                setTitleVisiable(View.VISIBLE);
            }
        } else
            finish();
    }

    @Override
    public void onClick(View v) {
        // Clicks within 2000 ms of lastClickTime are ignored.
        if(System.currentTimeMillis()-lastClickTime>2000) {
            if (v.getId() == R.id.submit) {
                // Submit is disabled before validation and re-enabled on failure; after doRegister
                // starts, only handler message 1 re-enables it.
                submitButton.setEnabled(false);
                if (checkInfo()) {
                    doRegister();
                } else {
                    submitButton.setEnabled(true);
                }
            }
        }else{
            lastClickTime=System.currentTimeMillis();
        }
    }

    /**
     * Content frame captured in onCreate and used as the snackbar anchor for the duplicate-unit
     * warning.
     */
    private FrameLayout contentView;

    /**
     * The privacy page is shown in a dialog that cannot be dismissed by touch or back; OK builds
     * the form through initViews and cancel closes the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nation_regist);
        contentView = (FrameLayout) findViewById(android.R.id.content);
        final WebViewDialog webViewDialog = new WebViewDialog(this);
        webViewDialog.setCancelable(false);
        webViewDialog.setCanceledOnTouchOutside(false);
        webViewDialog.show();
        webViewDialog.loadPage("file:///android_asset/html/demo/" + "隐私声明.html", new WebViewDialog.WebViewListener() {
            @Override
            public void onOk() {
                webViewDialog.dismiss();
                initViews();
            }

            @Override
            public void onCancel() {
                webViewDialog.dismiss();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its ticks cannot reach the button after the activity is gone.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * The field is made focusable and given focus before showSoftInput is called, because the
     * keyboard is shown for the focused view.
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }
}

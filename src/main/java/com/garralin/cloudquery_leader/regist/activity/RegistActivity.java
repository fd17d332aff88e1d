/*
 * Runs a two-step user registration screen. After a privacy page is accepted, it collects an
 * account name and password, then user type, administrative level, region, work unit, role, phone
 * number and an SMS code, and sends them to the survey logic on a background thread. Network calls
 * run on plain threads and report back through uiHandler with message codes: 1 for the register
 * result, 2 for a page of units, 3 for a failed code request and 4 for a sent code. A unit search
 * overlay pages 15 units at a time. Its state (orgList, pageIndex, noMoreData, searchSeq and
 * searchOrgMode) is shared by searchOrganizations, loadMoreOrgs and the two fetch methods.
 */
package com.garralin.cloudquery_leader.regist.activity;

import com.garralin.cloudquery_leader.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import multitype.SingleTypeAdapter;
import multitype.core.ItemClickListener;
import multitype.core.ItemViewHolder;
import multitype.loadmore.LoadMoreAdapter;

import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.RoleEntity;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.net.NetworkApiClient;
import com.garralin.cloudquery_leader.regist.DepBean;
import com.garralin.cloudquery_leader.regist.RegionBean;
import com.garralin.cloudquery_leader.tools.OptionPickerDialog;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.PhoneNumUtil;
import com.garralin.cloudquery_leader.util.PopupWindowUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.AreaPickerDialog;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.garralin.cloudquery_leader.view.SelectDialog;
import com.garralin.cloudquery_leader.view.WebViewDialog;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click listener for the province, city, county, area, device, submit and back
 * views; every other view gets its own anonymous listener in initViews.
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {
    // 主管单位
    private TextView Government;

    /**
     * Holds 1 for user types whose name lacks "公众" and 2 for those that contain it. It is set by
     * the user-type picker, and checkInfo uses it to choose which required fields to test.
     */
    protected int step = 1;
    /**
     * In mode 1 the search overlay picks the user's own work unit through
     * getAddOrgNameListByProvinceCode. In mode 2 it picks a supervising unit for a newly named
     * unit through getLikelyParentOrgList. Change it only through setSearchOrgMode, which also
     * resets paging.
     */
    private int searchOrgMode = 1;

    private View first;
    private View second;
    private View firstTab;
    private View secondTab;
    private ImageView icon_first;
    private TextView text_first;
    private ImageView icon_second;
    private TextView text_second;

    private EditText nameEdit;
    private EditText passwordEdit;
    private EditText password2Edit;
    private Button next;
    private EditText nickEdit;
    private EditText phoneEdit;
    private TextView orgText;

    private LinearLayout provinceLayout;
    private LinearLayout cityLayout;
    private LinearLayout countyLayout;
    private LinearLayout areaLayout;
    private LinearLayout deviceLayout;
    private LinearLayout unitLayout;
    private LinearLayout checkLayout;
    private LinearLayout orgLayout;
    private GwEditText orgEdit;

    private LinearLayout typeLayout;
    private TextView typeText;
    private LinearLayout regionLayout;
    private TextView regionLabel;
    private TextView regionText;
    private LinearLayout levelLayout;
    private LinearLayout levelSelect;
    private TextView levelText;
    private LinearLayout villageLayout;
    private TextView villageText;
    private LinearLayout roleLayout;
    private LinearLayout roleSelect;
    private TextView roleText;
    private LinearLayout province_container;
    private LinearLayout province_select;
    private TextView provinceText;
    private LinearLayout work_container;
    private LinearLayout work_select;
    private TextView workText;

    private TextView provinceNameText;
    private TextView cityText;
    private TextView countyText;
    private TextView areaText;
    private TextView deviceText;
    private LinearLayout userTypeLayout;
    private TextView userTypeText;

    private Button submitBtn;
    private Button backBtn;

    private View llTitle;
    private View searchBack;
    private GwEditText et_search_org;
    private TextView tv_search_org;
    private RecyclerView rv_orglist;
    private View addOrgView;
    private View llChooseOrg;
    private View llOrgName;
    private TextView cancelTV;
    private TextView checkTV;
    private EditText orgNameInput;
    private View emptyview;
    private View directContainer;
    private TextView direct;

    /**
     * Holds the unit-type names offered by the type picker. It is replaced by getRolesList when a
     * user category is picked and filled by getOrganizationType before the type picker opens.
     */
    private List<String> roleTypes = new ArrayList<>();
    private List<String> roleTypes2 = new ArrayList<>();
    private List<String> periLevel = new ArrayList<>();
    private List<String> periLevel2 = new ArrayList<>();
    private List<String> roleLevel = new ArrayList<>();
    private List<String> roleLevel2 = new ArrayList<>();
    private List<String> roleType = new ArrayList<>();
    private List<String> roleType2 = new ArrayList<>();

    /**
     * Holds the 1-based page of the current unit search. Each new search resets it to 1 and
     * loadMoreOrgs advances it.
     */
    private int pageIndex;
    /**
     * Becomes true once a page returns a count other than 15. From then on loadMoreOrgs only
     * switches the footer off, until a new search or setSearchOrgMode resets the flag.
     */
    private boolean noMoreData = false;
    /**
     * Holds the supervising unit chosen in search mode 2. Its name is also shown in Government.
     */
    private DepBean selectedDepBean = null;
    //加载更多列表数据
    private LoadMoreAdapter loadMoreAdapter;
    private SingleTypeAdapter<DepBean> mOrgAdapter;
    /**
     * Accumulates every page of the current search. It is cleared when a new search starts or the
     * overlay closes, and set on mOrgAdapter again after each change.
     */
    private List<DepBean> orgList = new ArrayList<>();

    private GwEditText veriText;
    private Button tel;
    /**
     * Holds the list position plus one of the chosen device type, in both the device dialog and
     * the popup list.
     */
    private int deviceType;
    private SelectDialog typeDialog;
    private SelectDialog deviceDialog;

    List<String> deviceNames = new ArrayList<String>();
    List<String> provinceNames = new ArrayList<String>();
    List<String> cityNames = new ArrayList<String>();
    List<PubDef.CountyInfo> countyInfos = new ArrayList<PubDef.CountyInfo>();

    private String provinceName;
    private String cityName;
    private PubDef.CountyInfo county;
    /**
     * Holds the code returned by the area picker for the chosen place.
     */
    private String workAreaCode;
    private AreaPickerDialog areaPicker;
    private OptionPickerDialog optionPicker;
    /**
     * Holds the raw result string from ChoiceProvinceActivity. Only the part before the first '#'
     * is displayed, and the full string is passed back as "choice" when the picker reopens.
     */
    private String provinceChoice;
    private String workChoice;
    private List<RoleEntity> roleEntities = new ArrayList<>();
    /**
     * Written by worker threads (the unit-type load and register) and read on the UI thread after
     * they post back, so each reader runs only after its writer has finished.
     */
    private boolean success = false;
    /**
     * Receives error text from every background call to the survey logic. The handlers and
     * showLoadFailure display its contents as the failure message.
     */
    private StringBuffer errorBuffer = new StringBuffer();
    /**
     * Holds the time of the last click seen by onClick, used for its 2-second debounce.
     */
    private long lastClickTime = 0L;
    /**
     * Counts search generations. searchOrganizations increments it, each fetch captures the value,
     * and message 2 is dropped when its arg1 no longer matches. This stops a slow reply to an
     * older keyword from adding rows to a newer result.
     */
    private int searchSeq = 0;
    /**
     * Holds the 60-second resend countdown for the SMS button. It is kept so onDestroy can cancel
     * it.
     */
    private CountDownTimer verifyTimer;
    /**
     * Holds the region returned by RegionSelectActivity under request 111. Its id is the region
     * code for unit searches and registration, except at "国家级" level, which uses "1".
     */
    private RegionBean regionBean;
    /**
     * True when the work unit was typed in rather than picked from the list. checkInfo then
     * refuses the 普通用户 role.
     */
    private boolean isNewOrg = false;
    /**
     * Holds the activity's content frame, used as the anchor for the warning snackbar in the
     * new-unit check.
     */
    private FrameLayout rootFrame;
    /**
     * Holds the villages chosen under request 222. It is cleared when a new region is picked.
     */
    private List<RegionBean> regionListVillage;
    /**
     * Holds the registration payload. institutionId is set when a unit is picked from the list and
     * emptied for a new unit. doRegister fills the region code, phone, code and real name just
     * before sending.
     */
    PubDef.RegisterInfo regInfo = new PubDef.RegisterInfo();

    /**
     * Created in the activity's constructor on the main thread, so it binds to the main looper.
     * Messages from worker threads therefore run here on the UI thread, where views can be
     * touched.
     */
    Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Reports the register result. Submit is re-enabled in both cases so a failed attempt
            // can be retried.
            if (1 == msg.what) {
                submitBtn.setEnabled(true);
                if (success) {
                    ToastUtil.showMsg(RegistActivity.this, "正在审核中，请等待。。。");
                    // Saves the trimmed name under both "loginname" and "username", along with the
                    // password and isRegist=true, in private "user" preferences. commit writes
                    // them synchronously before finish closes the screen.
                    SharedPreferences.Editor editor = getSharedPreferences("user", Context.MODE_PRIVATE)
                            .edit();
                    editor.putString("loginname", nameEdit.getText().toString().trim());
                    editor.putString("username", nameEdit.getText().toString().trim());
                    editor.putString("password", passwordEdit.getText().toString().trim());
                    editor.putBoolean("isRegist", true);
                    editor.commit();
                    finish();
                } else {
                    ToastUtil.showMsg(RegistActivity.this, "注册失败！----" + errorBuffer);
                }
            } else if (2 == msg.what) {
                //获取单位列表
                if (msg.arg1 != searchSeq) {
                    // Drops a page that belongs to an older search, since searchSeq has moved on
                    // since that fetch started.
                    return;
                }
                List<DepBean> unitsList;
                Bundle data = msg.getData();
                unitsList = (List<DepBean>) data.getSerializable("DepBeanList");
                // Appends rather than replaces, because later pages extend the same list;
                // searchOrganizations empties it before page 1 is fetched.
                orgList.addAll(unitsList);
                mOrgAdapter.setItems(orgList);
                loadMoreAdapter.loadingComplete(); // 加载更多结束
                loadMoreAdapter.notifyDataSetChanged();
                // Shows the empty view instead of the list when no units have arrived.
                if (orgList.size() == 0) {
                    rv_orglist.setVisibility(View.GONE);
                    emptyview.setVisibility(View.VISIBLE);
                } else {
                    rv_orglist.setVisibility(View.VISIBLE);
                    emptyview.setVisibility(View.GONE);
                }
                // Every caller asks for 15 per page, so a full page has exactly 15 items. Any
                // other count is taken as the last page; for example, 7 items on page 3 ends
                // paging and turns off the load-more footer.
                if (unitsList.size() != 15) {
                    noMoreData = true;
                    loadMoreAdapter.setLoadMore(false);
                }

            } else if (3 == msg.what) {
                ToastUtil.showMsgInCenterLong(mContext, errorBuffer.toString());
                // Re-enables the code button, which the click disabled, so the user can try again.
                tel.setEnabled(true);
            } else if (4 == msg.what) {
                ToastUtil.showMsgInCenterLong(mContext, "已发送");
                // Counts down 60 seconds in 1-second ticks, showing for example 已发送(59s), 已发送(58s)
                // and so on. The button stays disabled from the click until onFinish re-enables it
                // and restores its label.
                verifyTimer = new CountDownTimer(60000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        tel.setBackgroundResource(2131034232);
                        tel.setText("已发送(" + millisUntilFinished / 1000 + "s)");
                    }

                    @Override
                    public void onFinish() {
                        tel.setEnabled(true);
                        tel.setBackgroundResource(2131165560);
                        tel.setText("获取验证码");
                    }
                }.start();
            }
        }
    };

    public RegistActivity() {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        PubDef.UserType.getStrFromCode(1);
        PubDef.UserType.getStrFromCode(2);
    }

    /**
     * Switches the search overlay mode. Mode 1 hides direct and shows directContainer, mode 2 does
     * the reverse, and any other value changes neither view. It then resets paging and clears the
     * search box, which fires the box's text watcher, so searchOrganizations runs with an empty
     * keyword and fetches page 1 in the new mode.
     */
    private void setSearchOrgMode(int mode) {
        searchOrgMode = mode;
        if (mode == 1) {
            direct.setVisibility(View.GONE);
            directContainer.setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            direct.setVisibility(View.VISIBLE);
            directContainer.setVisibility(View.GONE);
        }
        //清空条目
        pageIndex = 1;
        noMoreData = false;
        loadMoreAdapter.setLoadMore(true);
        et_search_org.setText("");
    }

    //查询机构
    private void getAddOrgNameListByProvinceCode(String provinceCode, int pageIndex, int pageSize, String keyword) {
        // Fetches one page of units in the given region for the chosen user type on a new thread;
        // the national level passes "1" as the code. It returns early with a toast when offline or
        // when no user type is chosen.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        String type = typeText.getText().toString().trim();
        if (TextUtils.isEmpty(type)) {
            ToastUtil.showMsg(mContext, "请先选择用户类别！");
            return;
        }
        final String finalType = type;
        // Captures the search generation now, so the reply is tagged with the search that asked
        // for it rather than with whatever searchSeq holds when the reply arrives.
        final int seq = searchSeq;

        new Thread(new Runnable() {
            @Override
            public void run() {

                ArrayList<DepBean> ls = new ArrayList<DepBean>();
                // The survey logic fills ls and returns true, or returns false after writing to
                // errorBuffer. On success the list reaches the UI thread as a Serializable in a
                // Bundle under "DepBeanList".
                if (app.getSurveyLogic().getOrganizationByRegionCode(finalType, provinceCode
                        , pageIndex, pageSize, keyword, ls, errorBuffer)) {

                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putSerializable("DepBeanList", ls);

                    msg.setData(data);
                    msg.what = 2;
                    msg.arg1 = seq;
                    uiHandler.sendMessage(msg);
                } else {
                    // A failed fetch only shows the error and ends the footer's loading state;
                    // orgList and pageIndex are left as they were.
                    showLoadFailure();
                }
            }
        }).start();
    }

    /**
     * Returns true only when the text has at least one digit, at least one letter, and no
     * characters outside ASCII letters and digits. Character.isDigit and isLetter also accept
     * non-ASCII characters, so the regex is what rejects those. For example, "abc12345" passes,
     * "abcdefgh" fails for lack of a digit, and "abc_1234" fails the regex. An empty string fails
     * because both flags stay false. Length is checked by the callers.
     */
    public boolean isValidPassword(final String password) {
        boolean hasNumber = false;
        boolean hasLetter = false;
        for (int i = 0; i < password.length(); i++) {
            if (Character.isDigit(password.charAt(i))) {
                hasNumber = true;
            } else if (Character.isLetter(password.charAt(i))) {
                hasLetter = true;
            }
        }
        boolean isValid = hasNumber && hasLetter && password.matches("^[a-zA-Z0-9]+$");
        return isValid;
    }

    /**
     * Runs the failure report on the UI thread because it is called from worker threads.
     * loadingComplete ends the footer's loading state.
     */
    private void showLoadFailure() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showMsgInCenterLong(mContext, errorBuffer.toString());
                loadMoreAdapter.loadingComplete();
            }
        });
    }

    /**
     * Validates only the first pane: name, then password, then its confirmation. It stops at the
     * first failure with a toast and, for most fields, moves focus there. The 8–16 length test
     * counts the field's raw characters, while the character test and the comparison use trimmed
     * text.
     */
    private boolean checkAccount() {
        if (nameEdit.getText().toString().trim().equals("")) {
            ToastUtil.showMsg(this, "用户名不能为空！");
            nameEdit.requestFocus();
            return false;
        }
        if (passwordEdit.getText().toString().trim().equals("")) {
            ToastUtil.showMsg(this, "密码不能为空！");
            passwordEdit.requestFocus();
            return false;
        }
        if (passwordEdit.length() < 8 || passwordEdit.length() > 16) {
            ToastUtil.showMsg(this, "请设置8-16位的数字和字母组合！");
            passwordEdit.requestFocus();
            return false;
        } else {
            if (!isValidPassword(passwordEdit.getText().toString().trim())) {
                ToastUtil.showMsg(this, "请设置8-16位的数字和字母组合！");
                passwordEdit.requestFocus();
                return false;
            }
            if (password2Edit.getText().toString().trim().equals("")) {
                ToastUtil.showMsg(this, "确认密码不能为空！");
                password2Edit.requestFocus();
                return false;
            }
            if (!passwordEdit.getText().toString().trim().equals(password2Edit.getText().toString().trim())) {
                ToastUtil.showMsg(this, "密码和确认密码不一致！");
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a new area picker each time. The selection stores the returned code in workAreaCode,
     * shows the province, city and county names joined together, and closes the picker.
     */
    private void showAreaDialog() {
        areaPicker = new AreaPickerDialog(this, (SurveyApp) getApplication());
        areaPicker.setOnAreaSelectedListener(new AreaPickerDialog.AreaSelectListener() {
            @Override
            public void onSelected(String provinceStr, String cityStr, String countryStr, String cityCode) {
                workAreaCode = cityCode;
                areaText.setText(provinceStr + cityStr + countryStr);
                areaText.setTextColor(getResources().getColor(2131034270));
                areaPicker.dismiss();
            }
        });
        areaPicker.show();
    }

    /**
     * Starts a new unit search. It bumps searchSeq so pending replies are ignored, resets paging,
     * empties the list and fetches page 1 of 15 items. At "国家级" level the region code is "1",
     * otherwise regionBean's id. Mode 1 queries units in the region and mode 2 likely parent
     * units. An empty keyword lists every unit in the region.
     */
    private void searchOrganizations(String keyword) {
        searchSeq++;
        //清空列表条目
        noMoreData = false;
        loadMoreAdapter.setLoadMore(true);
        // Clears old rows at once, so stale results are not visible while page 1 loads.
        if (orgList.size() > 0 && null != mOrgAdapter) {
            orgList.clear();
            mOrgAdapter.setItems(orgList);
            loadMoreAdapter.notifyDataSetChanged();
            rv_orglist.setVisibility(View.GONE);
            emptyview.setVisibility(View.VISIBLE);
        }
        //新增单位，查询行政区划上机构
        pageIndex = 1;
        if (TextUtils.isEmpty(keyword)) {
            //该模式下keyword为空，查询该行政区划所有单位
            switch (searchOrgMode) {
                case 1:
                    //用户类别为国家级，则代表那全国所有的政务机构。
                    if ("国家级".equals(levelText.getText().toString().trim())) {
                        getAddOrgNameListByProvinceCode("1", pageIndex, 15, "");
                    } else {
                        getAddOrgNameListByProvinceCode(regionBean.getId(), pageIndex, 15, "");
                    }
                    break;
                case 2:

                    if ("国家级".equals(levelText.getText().toString().trim())) {
                        getLikelyParentOrgList("1", pageIndex, 15, "");
                    } else {
                        getLikelyParentOrgList(regionBean.getId(), pageIndex, 15, "");
                    }

                    break;
            }

        } else {
            //该模式下keyword不为空，根据keyword模糊搜索区域内单位列表
            switch (searchOrgMode) {
                case 1:
                    if ("国家级".equals(levelText.getText().toString().trim())) {
                        getAddOrgNameListByProvinceCode("1", pageIndex, 15, keyword);
                    } else {
                        getAddOrgNameListByProvinceCode(regionBean.getId(), pageIndex, 15, keyword);
                    }

                    break;
                case 2:

                    if ("国家级".equals(levelText.getText().toString().trim())) {
                        getLikelyParentOrgList("1", pageIndex, 15, keyword);
                    } else {
                        getLikelyParentOrgList(regionBean.getId(), pageIndex, 15, keyword);
                    }
                    break;
            }

        }
    }

    //根据区域关键字，查询上级单位
    private void getLikelyParentOrgList(String areaID, int pageIndex, int pageSize, String keyword) {
        // Fetches one page of likely supervising units for search mode 2, with the same offline
        // and user-type guards as the mode-1 fetch. The result is posted as message 2 tagged with
        // the captured search generation.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        String type = typeText.getText().toString().trim();
        if (TextUtils.isEmpty(type)) {
            ToastUtil.showMsg(mContext, "请先选择用户类别！");
            return;
        }
        final String finalType = type;
        // Captures the search generation so uiHandler can drop this reply if a newer search starts
        // first.
        final int seq = searchSeq;

        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<DepBean> organizationList = new ArrayList<>();
                boolean isSuccess = app.getSurveyLogic().getLikelyParentOrg(finalType, areaID, pageIndex, pageSize, keyword, organizationList, errorBuffer);
                if (isSuccess) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putSerializable("DepBeanList", organizationList);
                    msg.setData(data);
                    msg.what = 2;
                    msg.arg1 = seq;
                    uiHandler.sendMessage(msg);
                } else {
                    showLoadFailure();
                }
            }
        }).start();
    }

    /**
     * Returns the names of every RoleEntity whose tag equals str, in roleEntities order, skipping
     * null entries, tags and names. It returns null for an empty or null str, and an empty list
     * when nothing matches.
     */
    private List<String> getRolesList(String str) {
        if (TextUtils.isEmpty(str))
            return null;

        List<String> ls = new ArrayList<>();

        for (RoleEntity e : roleEntities) {
            if (e != null && null != e.tag && e.tag.equals(str) && null != e.name) {
                ls.add(e.name);
            }
        }

        return ls;
    }

    /**
     * Creates the device dialog once and reuses it. The dialog reports a 0-based index, stored
     * plus one in deviceType, for example index 0 becomes type 1.
     */
    private void showDeviceDialog() {
        if (deviceDialog == null) {
            deviceDialog = new SelectDialog(this);
            deviceDialog.setType(2, PubDef.DeviceTypeDef.DeviceTypeCodeToStr(2));
            deviceDialog.setListener(new SelectDialog.SelectDialogListener() {
                @Override
                public void onSelect(int which, String str) {
                    deviceType = which + 1;
                    deviceText.setText(str);
                }
            });
        }
        deviceDialog.show();
    }

    /**
     * Validates the whole form before submitting. Step 1 needs type, level, the region when its
     * row is visible, a work unit and a role, and rejects a newly typed unit held by a 普通用户. Step
     * 2 needs type, plus region, village and unit name whenever their rows are visible. Both steps
     * then recheck the account fields, followed by phone, real name, phone format and the SMS
     * code. The first failure returns false.
     */
    private boolean checkInfo() {
        if (step == 1) {
            if (TextUtils.isEmpty(typeText.getText().toString().trim())) {
                ToastUtil.showMsg(this, "用户类别不能为空！");
                return false;
            }
            if (TextUtils.isEmpty(levelText.getText().toString().trim())) {
                ToastUtil.showMsg(this, "行政级别不能为空！");
                return false;
            }
            if (regionLayout.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(regionText.getText().toString().trim())) {
                    ToastUtil.showMsg(this, "行政区名称不能为空！");
                    return false;
                }
            }
            if (orgText.getText().toString().trim().equals("")) {
                ToastUtil.showMsg(this, "工作单位不能为空");
                return false;
            }
            if (TextUtils.isEmpty(roleText.getText().toString().trim())) {
                ToastUtil.showMsg(this, "用户角色不能为空！");
                return false;
            }
            // A unit entered by name may only be registered under the 联络员 role. The alert explains
            // this, and submit is refused until the role changes.
            if (isNewOrg && roleText.getText().toString().trim().equals("普通用户")) {
                //不允许新增单位
                AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("只有联络员才能新增单位哦！\n(请选择【联络员】）")
                        .create();
                alertDialog.show();
                return false;
            }

        } else if (step == 2) {
            if (TextUtils.isEmpty(typeText.getText().toString().trim())) {
                ToastUtil.showMsg(this, "用户类别不能为空！");
                return false;
            }
            if (regionLayout.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(regionText.getText().toString().trim())) {
                    ToastUtil.showMsg(this, "省市县名称不能为空！");
                    return false;
                }
            }
            if (villageLayout.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(villageText.getText().toString().trim())) {
                    ToastUtil.showMsg(this, "乡镇村名称不能为空！");
                    return false;
                }
            }
            if (orgLayout.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(orgEdit.getText().toString().trim())) {
                    ToastUtil.showMsg(this, "所属单位不能为空！");
                    return false;
                }
            }

        }

        // These account checks repeat checkAccount, because the second pane can be reached and
        // edited without passing through next again.
        if (nameEdit.getText().toString().trim().equals("")) {
            ToastUtil.showMsg(this, "用户名不能为空！");
            nameEdit.requestFocus();
            return false;
        }
        if (passwordEdit.getText().toString().trim().equals("")) {
            ToastUtil.showMsg(this, "密码不能为空！");
            passwordEdit.requestFocus();
            return false;
        }
        if (passwordEdit.length() < 8 || passwordEdit.length() > 16) {
            ToastUtil.showMsg(this, "请设置8-16位的数字和字母组合！");
            passwordEdit.requestFocus();
            return false;
        } else {
            if (!isValidPassword(passwordEdit.getText().toString().trim())) {
                ToastUtil.showMsg(this, "请设置8-16位的数字和字母组合！");
                passwordEdit.requestFocus();
                return false;
            }

            if (password2Edit.getText().toString().trim().equals("")) {
                ToastUtil.showMsg(this, "确认密码不能为空！");
                password2Edit.requestFocus();
                return false;
            }
            if (!passwordEdit.getText().toString().trim().equals(password2Edit.getText().toString().trim())) {
                ToastUtil.showMsg(this, "密码和确认密码不一致！");
                return false;
            }
            if (phoneEdit.getText().toString().trim().equals("")) {
                ToastUtil.showMsg(this, "手机号码不能为空");
                phoneEdit.requestFocus();
                return false;
            }
            if (nickEdit.getText().toString().trim().equals("")) {
                ToastUtil.showMsg(this, "真实姓名不能为空");
                nickEdit.requestFocus();
                return false;
            }
            if (!PhoneNumUtil.isMobileNO(phoneEdit.getText().toString().trim())) {
                ToastUtil.showMsg(this, "手机号码不合法！");
                return false;
            }
            if (veriText.getText().toString().trim().equals("")) {
                ToastUtil.showMsg(this, "验证码不能为空");
                veriText.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the unit list. mOrgAdapter binds each DepBean's name and code into a row, and
     * loadMoreAdapter wraps it with a footer that calls loadMoreOrgs when reached. This must run
     * before setSearchOrgMode or any search path, since they call loadMoreAdapter directly.
     */
    private void setOrgListAdapter() {
        mOrgAdapter = new SingleTypeAdapter<DepBean>(mContext, DepBean.class, R.layout.activity_regist_m_org_adapter) {
            @Override
            protected void convert(ItemViewHolder holder, DepBean item, int position) {
                TextView orgName = (TextView) holder.getView(R.id.org_name);
                orgName.setText(item.getName());
                TextView orgCode = (TextView) holder.getView(R.id.org_code);
                orgCode.setText(item.getCode());
            }
        };

        mOrgAdapter.setItems(orgList);

        mOrgAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder vh, Object item, int position) {
                // In mode 1, a tap makes the row the user's work unit. It clears isNewOrg, stores
                // the unit's id in regInfo, hides the keyboard and closes the overlay back to the
                // form.
                if (searchOrgMode == 1) {
                    isNewOrg = false;
                    DepBean bean = (DepBean) item;
                    orgText.setText(bean.getName());
                    regInfo.institutionId = bean.getId();

                    et_search_org.setText("");
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
                    //清空列表条目
                    if (orgList.size() > 0 && null != mOrgAdapter) {
                        orgList.clear();
                        mOrgAdapter.setItems(orgList);
                        loadMoreAdapter.notifyDataSetChanged();
                    }

                    llTitle.setVisibility(View.GONE);
                    setTitleVisiable(View.VISIBLE);
                } else if (searchOrgMode == 2) {
                    //选择所属单位
                    selectedDepBean = (DepBean) item;
                    Government.setText(selectedDepBean.getName());
                    //显示输入单位名称
                    llChooseOrg.setVisibility(View.GONE);
                    llOrgName.setVisibility(View.VISIBLE);
                    showSoftInputFromWindow(orgNameInput);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder vh, Object item, int position) {
                // Long clicks are not consumed, so they fall through to default handling.
                return false;
            }
        });

        loadMoreAdapter = new LoadMoreAdapter(mOrgAdapter);

        loadMoreAdapter.setLoadMoreView(R.layout.layout_quick_snap_item);

        loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // 开始加载更多
                loadMoreOrgs();
            }
        });

        rv_orglist.setAdapter(loadMoreAdapter);
    }

    /**
     * Runs only after OK in the privacy dialog, so every view field stays null before that. It
     * binds views, fills the static level and role lists, and wires all listeners.
     * setOrgListAdapter runs before the search box watcher is added, so loadMoreAdapter exists
     * before any text change can trigger a search.
     */
    private void initViews() {
        setTitle("用户注册");
        setTitleTextColor(Color.WHITE);
        setBackTextColor(Color.WHITE);
        setTitleBackground(0xff2f86fa);
        setBackImageResource(2131165383);
        setDividerVisibility(View.GONE);

        // Caches the application object that every network call reaches through
        // app.getSurveyLogic().
        app = (SurveyApp) getApplication();
        first = findViewById(R.id.first);
        second = findViewById(R.id.second);
        firstTab = findViewById(R.id.first_tab);
        secondTab = findViewById(R.id.second_tab);
        icon_first = (ImageView) findViewById(R.id.icon_first);
        text_first = (TextView) findViewById(R.id.text_first_7f080c71);
        icon_second = (ImageView) findViewById(R.id.icon_second);
        text_second = (TextView) findViewById(R.id.text_second_7f080c88);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        password2Edit = (EditText) findViewById(R.id.password2_edit);
        next = (Button) findViewById(R.id.next);
        nickEdit = (EditText) findViewById(R.id.nick_edit);
        phoneEdit = (EditText) findViewById(R.id.phone_edit_7f0800c1);
        EditText emailEdit = (EditText) findViewById(R.id.email_edit);
        orgText = (TextView) findViewById(R.id.org_text_7f0800cc);
        ImageView orgImage = (ImageView) findViewById(R.id.org_image);
        regionLayout = (LinearLayout) findViewById(R.id.region_layout_7f08084b);
        regionLabel = (TextView) findViewById(R.id.region_label);
        regionText = (TextView) findViewById(R.id.region_text_7f0800cd);
        villageLayout = (LinearLayout) findViewById(R.id.village_layout);
        villageText = (TextView) findViewById(R.id.village_text);
        LinearLayout infoLayout = (LinearLayout) findViewById(R.id.info_layout);
        provinceLayout = (LinearLayout) findViewById(R.id.province_layout);
        cityLayout = (LinearLayout) findViewById(R.id.city_layout);
        countyLayout = (LinearLayout) findViewById(R.id.county_layout);
        LinearLayout formLayout = (LinearLayout) findViewById(R.id.form_layout);
        areaLayout = (LinearLayout) findViewById(R.id.area_layout_7f0800c6);
        deviceLayout = (LinearLayout) findViewById(R.id.device_layout);
        checkLayout = (LinearLayout) findViewById(R.id.check_layout);
        unitLayout = (LinearLayout) findViewById(R.id.unit_layout);
        provinceNameText = (TextView) findViewById(R.id.province_name_text);
        cityText = (TextView) findViewById(R.id.city_text);
        countyText = (TextView) findViewById(R.id.county_text);
        areaText = (TextView) findViewById(R.id.area_text_7f0800c8);
        deviceText = (TextView) findViewById(R.id.device_text);
        userTypeLayout = (LinearLayout) findViewById(R.id.user_type_layout);
        userTypeText = (TextView) findViewById(R.id.user_type_text);
        orgLayout = (LinearLayout) findViewById(R.id.org_layout_7f0800c4);
        orgEdit = (GwEditText) findViewById(R.id.org_edit);
        typeLayout = (LinearLayout) findViewById(R.id.type_layout);
        typeText = (TextView) findViewById(R.id.type_text);
        levelLayout = (LinearLayout) findViewById(R.id.level_layout);
        levelSelect = (LinearLayout) findViewById(R.id.level_select);
        levelText = (TextView) findViewById(R.id.level_text);
        roleLayout = (LinearLayout) findViewById(R.id.role_layout);
        roleSelect = (LinearLayout) findViewById(R.id.role_select);
        roleText = (TextView) findViewById(R.id.role_text);
        province_container = (LinearLayout) findViewById(R.id.province_container);
        province_select = (LinearLayout) findViewById(R.id.province_select);
        provinceText = (TextView) findViewById(R.id.province_text);
        work_container = (LinearLayout) findViewById(R.id.work_container);
        work_select = (LinearLayout) findViewById(R.id.work_select);
        workText = (TextView) findViewById(R.id.work_text);

        submitBtn = (Button) findViewById(R.id.submit_btn_7f0800b6);
        backBtn = (Button) findViewById(R.id.back_btn_7f0800b3);

        llTitle = findViewById(R.id.ll_title_7f08081c);
        searchBack = findViewById(R.id.search_back);
        et_search_org = (GwEditText) findViewById(R.id.et_search_org);
        et_search_org.setHint("搜索单位");
        tv_search_org = (TextView) findViewById(R.id.tv_search_org);
        tv_search_org.setText("确定");
        tv_search_org.setVisibility(View.GONE);
        rv_orglist = (RecyclerView) findViewById(R.id.rv_orglist);
        rv_orglist.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        addOrgView = findViewById(R.id.add_org_view);
        llChooseOrg = findViewById(R.id.ll_choose_org);
        llOrgName = findViewById(R.id.ll_org_name);
        cancelTV = (TextView) findViewById(R.id.cancel_tv_7f080d17);
        checkTV = (TextView) findViewById(R.id.check_tv);
        orgNameInput = (EditText) findViewById(R.id.org_name_input);
        emptyview = findViewById(R.id.emptyview);
        LinearLayout linear_tel = (LinearLayout) findViewById(R.id.linear_tel);
        //主管单位
        Government = (TextView) findViewById(R.id.government);
        directContainer = findViewById(R.id.direct_container);
        direct = (TextView) findViewById(R.id.direct);
        veriText = (GwEditText) findViewById(R.id.veri_text);
        tel = (Button) findViewById(R.id.tel);

        // Uses one text colour while the area shows the 请选择 placeholder and another once it holds
        // a value; showAreaDialog applies the same value colour after a choice.
        if (areaText.getText().toString().trim().equals("请选择")) {
            areaText.setTextColor(getResources().getColor(2131034233));
        } else {
            areaText.setTextColor(getResources().getColor(2131034270));
        }

        // Shows device type 2 as the default label. deviceType itself stays 0 until a choice is
        // made.
        deviceText.setText(PubDef.DeviceTypeDef.DeviceTypeCodeToStr(2));

        provinceLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        countyLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        deviceLayout.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        provinceName = provinceNameText.getText().toString().trim();

        // Lists device names for codes 1 to 3, so that list position plus one gives back the code
        // stored in deviceType.
        for (int i = 0; i < 3; i++) {
            deviceNames.add(PubDef.DeviceTypeDef.DeviceTypeCodeToStr(i + 1));
        }

        // Fills the category, level and role lists used by the pickers before any picker can open.
        initTypeStr();
        initPeriStr();
        initRoleStr();

        // Returning to the first pane needs no checks. It acts only while the second pane is
        // showing and swaps the tab icons and colours.
        firstTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (second.getVisibility() == View.VISIBLE) {
                    first.setVisibility(View.VISIBLE);
                    second.setVisibility(View.GONE);
                    icon_first.setImageResource(2131165789);
                    text_first.setTextColor(Color.parseColor("#2F86FA"));
                    icon_second.setImageResource(2131165826);
                    text_second.setTextColor(Color.parseColor("#999999"));
                }
            }
        });
        // Forwards to next, so checkAccount still guards entry to the second pane when the tab is
        // tapped.
        secondTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (next.getVisibility() == View.VISIBLE) {
                    next.callOnClick();
                }
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches panes only when checkAccount passes; otherwise its toast is shown and
                // the first pane stays.
                if (checkAccount()) {
                    first.setVisibility(View.GONE);
                    second.setVisibility(View.VISIBLE);
                    icon_first.setImageResource(2131165788);
                    text_first.setTextColor(Color.parseColor("#999999"));
                    icon_second.setImageResource(2131165827);
                    text_second.setTextColor(Color.parseColor("#2F86FA"));
                }
            }
        });

        // Picks a user category from the unique RoleEntity tags. The category equal to UserType
        // code 1 shows the province row and any other shows the work row. The unit types are then
        // narrowed to that category, and the dependent choices and typeText are emptied because
        // they belonged to the old category.
        userTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionPicker = new OptionPickerDialog(RegistActivity.this, 2131689472);
                optionPicker.setData(-1, roleType2, roleType);
                optionPicker.setOnOptionPickedListener(new OptionPickerDialog.OptionPickedListener() {
                    @Override
                    public void onPicked(int which, String str) {

                        userTypeText.setText(str);

                        if (str.equals(PubDef.UserType.getStrFromCode(1))) {
                            province_container.setVisibility(View.VISIBLE);
                            work_container.setVisibility(View.GONE);
                        } else {
                            province_container.setVisibility(View.GONE);
                            work_container.setVisibility(View.VISIBLE);
                        }
                        roleTypes = getRolesList(str);

                        provinceChoice = null;
                        workChoice = null;

                        typeText.setText("");
                        provinceText.setText("");
                        workText.setText("");
                    }

                    @Override
                    public void onPicked(List<String> selectedList) {

                    }
                });
                optionPicker.show();
            }
        });

        // Loads unit types into roleTypes on a background thread behind a progress dialog. Back on
        // the UI thread it dismisses the dialog and either opens a picker over the types or shows
        // errorBuffer.
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ConnectUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
                    progressDialog.setTitle("请稍等");
                }
                progressDialog.show();

                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        success = app.getSurveyLogic().getOrganizationType(roleTypes, errorBuffer);
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (success) {
                                    optionPicker = new OptionPickerDialog(RegistActivity.this, 2131689472);
                                    optionPicker.setData(-1, roleTypes2, roleTypes);
                                    optionPicker.setOnOptionPickedListener(new OptionPickerDialog.OptionPickedListener() {
                                        @Override
                                        public void onPicked(int which, String str) {
                                            // A type whose name contains "公众" switches to step 2.
                                            // Level is fixed to "县级" and hidden, the region row
                                            // becomes a 省市县 picker, the village and free-text unit
                                            // rows appear, and the role and unit-search rows hide.
                                            // Earlier region and unit text is cleared.
                                            if (!TextUtils.isEmpty(str) && str.contains("公众")) {
                                                step = 2;//公众
                                                levelLayout.setVisibility(View.GONE);
                                                regionLayout.setVisibility(View.VISIBLE);
                                                villageLayout.setVisibility(View.VISIBLE);
                                                roleLayout.setVisibility(View.GONE);
                                                unitLayout.setVisibility(View.GONE);
                                                orgLayout.setVisibility(View.VISIBLE);
                                                levelText.setText("县级");
                                                orgText.setText("");
                                                regionText.setText("");
                                                regionLabel.setText("省 市 县");
                                                regionText.setHint("请选择省市县政区");
                                                orgText.setText("");
                                            } else {
                                                // Switches to step 1. The level is cleared only when
                                                // coming from the public layout, since that layout
                                                // forced "县级". The region row is then shown only for
                                                // a non-empty level other than "国家级".
                                                step = 1;//非公众
                                                if (villageLayout.getVisibility() == View.VISIBLE) {
                                                    levelText.setText("");
                                                }
                                                levelLayout.setVisibility(View.VISIBLE);
                                                villageLayout.setVisibility(View.GONE);
                                                roleLayout.setVisibility(View.VISIBLE);
                                                unitLayout.setVisibility(View.VISIBLE);
                                                orgLayout.setVisibility(View.GONE);
                                                orgText.setText("");
                                                regionText.setText("");
                                                regionLabel.setText("行 政 区");
                                                regionText.setHint("请选择行政区");
                                                if (!TextUtils.isEmpty(levelText.getText().toString().trim()) && !"国家级".equals(levelText.getText().toString().trim())) {
                                                    regionLayout.setVisibility(View.VISIBLE);
                                                } else {
                                                    regionLayout.setVisibility(View.GONE);
                                                }
                                            }
                                            typeText.setText(str);
                                            orgText.setText("");
                                        }

                                        @Override
                                        public void onPicked(List<String> selectedList) {

                                        }
                                    });
                                    optionPicker.show();
                                    optionPicker.setDialogTitle("用户类别");
                                } else {
                                    ToastUtil.showMsgInCenterLong(mContext, errorBuffer.toString());
                                }
                            }
                        });
                    }
                });
            }
        });

        // Opens the province chooser as request 11, passing the previous raw choice so the chooser
        // can preselect it.
        province_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegistActivity.this, ChoiceProvinceActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("choice", provinceChoice);
                startActivityForResult(intent, 11);
            }
        });

        // Picks the administrative level. Any change clears the region text and the work unit
        // because both depend on the level. The region row shows for 省级, 市级 and 县级 and hides for
        // 国家级.
        levelSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionPicker = new OptionPickerDialog(RegistActivity.this, 2131689472);
                optionPicker.setData(-1, periLevel2, periLevel);
                optionPicker.setOnOptionPickedListener(new OptionPickerDialog.OptionPickedListener() {
                    @Override
                    public void onPicked(int which, String str) {
                        levelText.setText(str);
                        //清空所属单位以及按级别选择的地区
                        orgText.setText("");
                        regionText.setText("");
                        orgText.setText("");

                        if ("省级".equals(str) || "市级".equals(str) || "县级".equals(str)) {
                            regionLayout.setVisibility(View.VISIBLE);
                        } else if ("国家级".equals(str)) {
                            regionLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onPicked(List<String> selectedList) {

                    }
                });
                optionPicker.show();
                optionPicker.setDialogTitle("行政级别");
            }
        });

        // Maps the level to how deep RegionSelectActivity may go: 省级 to 1, 市级 to 2, 县级 to 3. Any
        // other non-empty level starts it without maxLevel. The answer comes back as request 111.
        regionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ConnectUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }
                String levelStr = levelText.getText().toString().trim();
                if (!TextUtils.isEmpty(levelStr)) {
                    Intent intent = new Intent(m_Activity, RegionSelectActivity.class);
                    int maxLevel;
                    if ("省级".equals(levelStr)) {
                        maxLevel = 1;
                        intent.putExtra("maxLevel", maxLevel);
                    } else if ("市级".equals(levelStr)) {
                        maxLevel = 2;
                        intent.putExtra("maxLevel", maxLevel);
                    } else if ("县级".equals(levelStr)) {
                        maxLevel = 3;
                        intent.putExtra("maxLevel", maxLevel);
                    }
                    startActivityForResult(intent, 111);
                } else {
                    ToastUtil.showMsgInCenterShort(mContext, "请先选择行政级别!");
                }
            }
        });

        // Village selection needs a chosen region. It opens a multi-select rooted at that region,
        // up to depth 5, and the answer returns as request 222.
        villageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ConnectUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }
                if (null != regionBean && !TextUtils.isEmpty(regionBean.getId())) {
                    Intent intent = new Intent(m_Activity, RegionMultiSelectActivity.class);
                    intent.putExtra("maxLevel", 5);
                    intent.putExtra("rootRegion", regionBean);
                    startActivityForResult(intent, 222);
                } else {
                    ToastUtil.showMsgInCenterShort(mContext, "请先选择省市县政区");
                }
            }
        });

        // Picks the user role from the fixed two-entry list built by initRoleStr.
        roleSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionPicker = new OptionPickerDialog(RegistActivity.this, 2131689472);
                optionPicker.setData(-1, roleLevel2, roleLevel);
                optionPicker.setOnOptionPickedListener(new OptionPickerDialog.OptionPickedListener() {
                    @Override
                    public void onPicked(int which, String str) {
                        roleText.setText(str);
                    }

                    @Override
                    public void onPicked(List<String> selectedList) {

                    }
                });
                optionPicker.show();
                optionPicker.setDialogTitle("选择用户角色");
            }
        });

        // Opens the work chooser as request 12 with the previous raw choice and an empty "data"
        // list in the extras.
        work_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegistActivity.this, ChoiceProvinceActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("choice", workChoice);
                ArrayList<Object> unitsList = new ArrayList<>();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", unitsList);
                intent.putExtras(bundle);
                startActivityForResult(intent, 12);
            }
        });

        // Opens the unit search overlay. It requires a user type and, unless the level is "国家级", a
        // region with a name. At "县级" the direct container is hidden. The list and paging are
        // reset before page 1 is requested with an empty keyword.
        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ConnectUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }
                if (TextUtils.isEmpty(typeText.getText().toString().trim())) {
                    ToastUtil.showMsg(mContext, "请先选择用户类别！");
                    return;
                }

                if (!"国家级".equals(levelText.getText().toString().trim())) {
                    if (null == regionBean || TextUtils.isEmpty(regionBean.getName())) {
                        ToastUtil.showMsg(mContext, "请先选择行政区！");
                        return;
                    }
                }

                llTitle.setVisibility(View.VISIBLE);
                if ("县级".equals(levelText.getText().toString().trim())) {
                    directContainer.setVisibility(View.GONE);
                } else {
                    directContainer.setVisibility(View.VISIBLE);
                }
                setTitleVisiable(View.GONE);
                //弹出软件盘
                showSoftInputFromWindow(et_search_org);

                //清空列表条目
                if (orgList.size() > 0 && null != mOrgAdapter) {
                    orgList.clear();
                    mOrgAdapter.setItems(orgList);
                    loadMoreAdapter.notifyDataSetChanged();
                    rv_orglist.setVisibility(View.GONE);
                    emptyview.setVisibility(View.VISIBLE);
                }

                pageIndex = 1;
                noMoreData = false;
                loadMoreAdapter.setLoadMore(true);
                if ("国家级".equals(levelText.getText().toString().trim())) {
                    getAddOrgNameListByProvinceCode("1", pageIndex, 15, "");
                } else {
                    getAddOrgNameListByProvinceCode(regionBean.getId(), pageIndex, 15, "");
                }

            }
        });

        // In mode 2, back returns to the new-unit name pane and mode 1. Otherwise it clears the
        // search and its rows, hides the keyboard and closes the overlay to show the form title
        // again.
        searchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchOrgMode == 2) {
                    setSearchOrgMode(1);
                    llChooseOrg.setVisibility(View.GONE);
                    llOrgName.setVisibility(View.VISIBLE);
                    showSoftInputFromWindow(orgNameInput);
                } else {
                    et_search_org.setText("");
                    //清空列表条目
                    if (orgList.size() > 0 && null != mOrgAdapter) {
                        orgList.clear();
                        mOrgAdapter.setItems(orgList);
                        loadMoreAdapter.notifyDataSetChanged();
                    }
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
                    llTitle.setVisibility(View.GONE);
                    setTitleVisiable(View.VISIBLE);
                }
            }
        });

        // Creates loadMoreAdapter here, ahead of the listeners below that call it.
        setOrgListAdapter();

        /*******************************搜索***********************************/
        et_search_org.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a fresh search, including programmatic clears such as
                // setText(""), which run an empty-keyword search.
                String keyword = s.toString();
                searchOrganizations(keyword);
            }
        });
        et_search_org.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action hides the keyboard and reruns the search with the
                // full untrimmed text; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);

                    String keyword = et_search_org.getText().toString();
                    searchOrganizations(keyword);
                    return true;
                }
                return false;
            }
        });

        // Accepts the typed search text as a new unit name. It sets isNewOrg, empties
        // institutionId, clears the search and its rows, and closes the overlay. An empty trimmed
        // text only shows a toast.
        tv_search_org.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_search_org.getText().toString().trim() != null) {
                    if (et_search_org.getText().toString().trim().equals("")) {
                        Toast.makeText(mContext, "请输入单位名称", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(mContext, "请输入单位名称", Toast.LENGTH_SHORT).show();
                    return;
                }

                isNewOrg = true;
                orgText.setText(et_search_org.getText().toString().trim());
                regInfo.institutionId = "";
                et_search_org.setText("");
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
                //清空列表条目
                if (orgList.size() > 0 && null != mOrgAdapter) {
                    orgList.clear();
                    mOrgAdapter.setItems(orgList);
                    loadMoreAdapter.notifyDataSetChanged();
                }
                llTitle.setVisibility(View.GONE);
                setTitleVisiable(View.VISIBLE);

            }
        });

        // Switches the overlay from the unit list to the pane for naming a new unit and raises the
        // keyboard on its input.
        addOrgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llChooseOrg.setVisibility(View.GONE);
                llOrgName.setVisibility(View.VISIBLE);
                showSoftInputFromWindow(orgNameInput);
            }
        });

        // Leaves the new-unit pane. It returns to mode 1, clears the supervising unit and the
        // typed name, shows the list pane again and hides the keyboard.
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSearchOrgMode(1);
                Government.setText("");
                //清空显示的主管单位
                orgNameInput.setText("");

                llChooseOrg.setVisibility(View.VISIBLE);
                llOrgName.setVisibility(View.GONE);

                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
            }


        });
        // Asks the server whether a unit with the typed name already exists in the region before
        // accepting it as new; region code "1" is used at national level. An empty reply or an
        // empty "data" field means it is absent, and the name becomes the work unit with an empty
        // institutionId. A non-empty "data" means it exists, and the user is told to pick it from
        // the list.
        checkTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //判断输入的单位是否已存在：已存在则提示在列表中选择，不存在则作为新单位
                if (TextUtils.isEmpty(orgNameInput.getText().toString().trim())) {
                    ToastUtil.showMsgInCenterShort(mContext, "请输入单位名称！");
                    return;
                }

                if (TextUtils.isEmpty(Government.getText().toString().trim())) {
                    ToastUtil.showMsgInCenterShort(mContext, "请选择主管单位！");
                    return;
                }

                String orgName = orgNameInput.getText().toString().trim();
                try {
                    // Encodes the name as UTF-8 so it can sit in the query string. Every Java
                    // platform supports UTF-8, so the catch is not expected to run.
                    orgName = URLEncoder.encode(orgName, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                String url = "";
                if ("国家级".equals(levelText.getText().toString().trim())) {
                    url = "/organization/getOrgInRegion.action?orgName=" + orgName + "&regionCode=1";
                } else {
                    if (null == regionBean) {
                        Toast.makeText(mContext, "无行政区信息!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //获取单位所属区域
                    url = "/organization/getOrgInRegion.action?orgName=" + orgName + "&regionCode=" + regionBean.getId();
                }

                NetworkApiClient.getInstance().getJson(app.getSurveyLogic().getUrlPrefix(), url).
                        compose(RxJavaUtil.<String>transformerToMain()).
                        subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) {
                                try {
                                    if (s == null || s.equals("")) {
                                        //不存在，设为新单位
                                        setSearchOrgMode(1);
                                        isNewOrg = true;
                                        // orgText is filled from orgNameInput before
                                        // cancelTV.callOnClick clears that input; reversing these
                                        // two steps would store an empty name.
                                        orgText.setText(orgNameInput.getText().toString().trim());
                                        regInfo.institutionId = "";

                                        cancelTV.callOnClick();
                                        et_search_org.setText("");
                                        //清空列表条目
                                        if (orgList.size() > 0 && null != mOrgAdapter) {
                                            orgList.clear();
                                            mOrgAdapter.setItems(orgList);
                                            loadMoreAdapter.notifyDataSetChanged();
                                        }

                                        llTitle.setVisibility(View.GONE);
                                        setTitleVisiable(View.VISIBLE);

                                    } else {
                                        JSONObject j = new JSONObject(s);
                                        // getString throws when "data" is missing; the catch below
                                        // only prints the exception, so nothing visible changes in
                                        // that case.
                                        String unit = j.getString("data");
                                        if (unit == null || unit.equals("")) {
                                            //不存在，设为新单位
                                            setSearchOrgMode(1);
                                            isNewOrg = true;
                                            orgText.setText(orgNameInput.getText().toString().trim());
                                            regInfo.institutionId = "";
                                            cancelTV.callOnClick();
                                            et_search_org.setText("");
                                            //清空列表条目
                                            if (orgList.size() > 0 && null != mOrgAdapter) {
                                                orgList.clear();
                                                mOrgAdapter.setItems(orgList);
                                                loadMoreAdapter.notifyDataSetChanged();
                                            }

                                            llTitle.setVisibility(View.GONE);
                                            setTitleVisiable(View.VISIBLE);
                                        } else {
                                            //存在，由用户在列表中选择。
                                            if (null != rootFrame) {
                                                // Shows the warning as a snackbar on the content
                                                // frame when it is available, otherwise as a centred
                                                // toast.
                                                TSnackbar snackbar = TSnackbar.make(rootFrame, "您输入的单位已存在，请在列表中选择！", 0, 0);
                                                snackbar.setMinHeight(0, DensityUtil.dip2px(mContext, 50.0F));
                                                snackbar.setPromptThemBackground(Prompt.WARNING);
                                                snackbar.show();
                                            } else {
                                                ToastUtil.showMsgInCenterShort(mContext, "您输入的单位已存在，请在列表中选择！");
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // A failed request shows only the throwable's text; the new-unit
                                // pane stays open.
                                Toast.makeText(mContext, throwable.toString(), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        // Tapping the supervising-unit field switches the search to mode 2 so a parent unit can be
        // picked from the list.
        Government.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //切换到查询直接上级
                setSearchOrgMode(2);
                llChooseOrg.setVisibility(View.VISIBLE);
                llOrgName.setVisibility(View.GONE);

                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
            }
        });

        // Requests an SMS code after checking the network and the phone number. The button is
        // disabled before the thread starts so repeated taps cannot send again. The thread posts
        // message 3 on failure or 4 on success to uiHandler.
        tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ConnectUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }

                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    ToastUtil.showMsg(RegistActivity.this, "请先输入手机号码！");
                    phoneEdit.requestFocus();
                    return;
                }
                if (!PhoneNumUtil.isMobileNO(phoneEdit.getText().toString().trim())) {
                    ToastUtil.showMsg(RegistActivity.this, "手机号码不合法！");
                    return;
                }
                tel.setEnabled(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!app.getSurveyLogic().getRegisterVerifyCode(phoneEdit.getText().toString().trim(), errorBuffer)) {
                            uiHandler.sendEmptyMessage(3);
                        } else {
                            uiHandler.sendEmptyMessage(4);
                        }
                    }
                }).start();

            }
        });

        // Blocks typed spaces in the password before the focus checks below are attached.
        disableSpaces(passwordEdit);
        // Gives early feedback when focus leaves a non-empty password. Length and content are
        // tested separately, so a short invalid password can show the same toast twice.
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && !TextUtils.isEmpty(passwordEdit.getText())) {
                    if (passwordEdit.length() < 8 || passwordEdit.length() > 16) {
                        ToastUtil.showMsgInCenterShort(mContext, "密码请设置8-16位的数字和字母组合！");
                    }
                    if (!isValidPassword(passwordEdit.getText().toString().trim())) {
                        ToastUtil.showMsgInCenterShort(mContext, "密码请设置8-16位的数字和字母组合！");
                    }
                }
            }
        });
        // Warns on leaving the confirmation field when it is non-empty and differs from the
        // password after trimming.
        password2Edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && !TextUtils.isEmpty(password2Edit.getText())
                        && !passwordEdit.getText().toString().trim().equals(password2Edit.getText().toString().trim())) {
                    ToastUtil.showMsgInCenterShort(mContext, "密码和确认密码不一致！");
                }
            }
        });
    }

    /**
     * Role names offered by the role picker; checkInfo compares against "普通用户" by text.
     */
    private void initRoleStr() {
        roleLevel.add("普通用户");
        roleLevel.add("联络员");
    }

    /**
     * Collects each distinct non-null RoleEntity tag in first-seen order as the category list,
     * clearing it first so a repeat call cannot duplicate entries.
     */
    private void initTypeStr() {
        roleType.clear();
        for (RoleEntity e : roleEntities) {
            if (e != null && null != e.tag) {
                if (!roleType.contains(e.tag))
                    roleType.add(e.tag);
            }
        }
    }

    /**
     * Level names offered by the level picker; several other methods compare levelText against
     * these exact strings.
     */
    private void initPeriStr() {
        periLevel.add("国家级");
        periLevel.add("省级");
        periLevel.add("市级");
        periLevel.add("县级");
    }

    /**
     * Requests the next page with the current trimmed search text, using the same mode and region
     * rules as searchOrganizations. It does not bump searchSeq, so the reply joins the same list;
     * for example, after page 1 pageIndex becomes 2. When noMoreData is set it only switches the
     * footer off.
     */
    private void loadMoreOrgs() {
        if (!noMoreData) {
            pageIndex++;
            String keyword = "";
            if (!TextUtils.isEmpty(et_search_org.getText().toString().trim())) {
                keyword = et_search_org.getText().toString().trim();
            }
            if (searchOrgMode == 1) {
                if ("国家级".equals(levelText.getText().toString().trim())) {
                    getAddOrgNameListByProvinceCode("1", pageIndex, 15, keyword);
                } else {
                    getAddOrgNameListByProvinceCode(regionBean.getId(), pageIndex, 15, keyword);
                }
            } else if (searchOrgMode == 2) {
                if ("国家级".equals(levelText.getText().toString().trim())) {
                    getLikelyParentOrgList("1", pageIndex, 15, keyword);
                } else {
                    getLikelyParentOrgList(regionBean.getId(), pageIndex, 15, keyword);
                }
            }


        } else {
            loadMoreAdapter.setLoadMore(false);
        }
    }

    /**
     * Fills the remaining regInfo fields and sends the payload from a new thread. The result lands
     * in success and errorBuffer, and message 1 then re-enables submit and either saves the login
     * and closes or shows the error.
     */
    private void doRegister() {
        if (!ConnectUtil.isNetworkConnected(this)) {
            ToastUtil.showMsg(this, "当前网络连接不可用，请打开网络后再重试！");
            // Re-enables submit, which onClick disabled before calling here, so the user can retry
            // once online.
            submitBtn.setEnabled(true);
            return;
        }
        submitBtn.setEnabled(false);
        // Sends region code "1" at national level and the chosen region's id otherwise.
        regInfo.regionCode = "国家级".equals(levelText.getText().toString().trim()) ? "1" : regionBean.getId();
        //手机号和验证码
        regInfo.phonemobile = phoneEdit.getText().toString().trim();
        regInfo.vertify = veriText.getText().toString().trim();
        //真实姓名
        regInfo.rname = nickEdit.getText().toString().trim();
        new Thread() {
            @Override
            public void run() {
                success = app.getSurveyLogic().register(regInfo, errorBuffer);
                uiHandler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * Drops an inserted chunk only when it is exactly one space, so typed spaces are blocked. A
     * pasted text that holds spaces along with other characters still passes. setFilters replaces
     * any filters already on the field.
     */
    public void disableSpaces(EditText edt) {
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) return "";
                return null;
            }
        };

        edt.setFilters(new InputFilter[]{filter});
    }

    /**
     * Handles picker results by request code: 11 province, 12 work, 111 region, 222 villages.
     * Results other than RESULT_OK leave everything unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 11) {
                provinceChoice = data.getStringExtra("province");
                // Shows only the part before the first '#'; for example "Name#45" displays "Name"
                // while the full string is kept.
                provinceText.setText(provinceChoice.split("#")[0]);
            } else if (requestCode == 12) {
                workChoice = data.getStringExtra("work");
                workText.setText(workChoice.split("#")[0]);
            } else if (requestCode == 111) {
                Bundle bd = data.getExtras();
                // The returned region becomes regionBean, whose id is used as the region code from
                // then on.
                regionBean = (RegionBean) bd.getSerializable("region");
                List<RegionBean> regionList = (List<RegionBean>) bd.getSerializable("regionList");

                // A path of two or more regions is shown joined by '-'; for example A, B, C gives
                // "A-B-C" after deleteCharAt removes the trailing dash. Otherwise the single
                // region's name is shown.
                if (regionList != null && regionList.size() > 1) {
                    StringBuilder sb = new StringBuilder();
                    for (RegionBean rb : regionList) {
                        sb.append(rb.getName()).append("-");
                    }
                    sb.deleteCharAt(sb.length() - 1);
                    regionText.setText(sb.toString());
                } else {
                    regionText.setText(regionBean.getName());
                }

                //清除下级选择结果
                orgText.setText("");
                villageText.setText("");
                if (null != regionListVillage && regionListVillage.size() > 0)
                    regionListVillage.clear();
            } else if (requestCode == 222) {
                Bundle bd = data.getExtras();
                regionListVillage = (List<RegionBean>) bd.getSerializable("regionList");
                // Joins the chosen villages with '；' and drops the trailing separator; an empty or
                // missing list clears the field.
                if (regionListVillage != null && regionListVillage.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (RegionBean rb : regionListVillage) {
                        sb.append(rb.getName()).append("；");
                    }
                    sb.deleteCharAt(sb.length() - 1);
                    villageText.setText(sb.toString());
                } else {
                    villageText.setText("");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the search overlay is open, back works like searchBack, and the new-unit pane is
        // left through cancelTV. Only with the overlay closed does back finish the activity.
        if (llTitle.getVisibility() == View.VISIBLE) {
            if (searchOrgMode == 2) {
                setSearchOrgMode(1);

                llChooseOrg.setVisibility(View.GONE);
                llOrgName.setVisibility(View.VISIBLE);
                showSoftInputFromWindow(orgNameInput);
            } else {
                if (llOrgName.getVisibility() == View.VISIBLE) {
                    cancelTV.callOnClick();
                } else {
                    et_search_org.setText("");
                    //清空列表条目
                    if (orgList.size() > 0 && null != mOrgAdapter) {
                        orgList.clear();
                        mOrgAdapter.setItems(orgList);
                        loadMoreAdapter.notifyDataSetChanged();
                    }

                    llTitle.setVisibility(View.GONE);
                    setTitleVisiable(View.VISIBLE);
                }

            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores a click within 2000 ms of the previous one, and an ignored click also moves
        // lastClickTime forward. For example, with clicks at 0, 1500 and 3000 ms only the first
        // acts, because each later click is within 2 s of the one before.
        Long nowTime = System.currentTimeMillis();
        if (nowTime - lastClickTime <= 2000) {
            lastClickTime = nowTime;
            return;
        }
        lastClickTime = nowTime;
        switch (v.getId()) {
            case R.id.province_layout:
                showPopWindow(provinceLayout);
                break;
            case R.id.city_layout:
                String provinceStr = provinceNameText.getText().toString();
                if (TextUtils.isEmpty(provinceStr) || "".equals(provinceStr) || "请选择".equals(provinceStr)) {
                    ToastUtil.showMsg(this, "请先选择省");
                    return;
                }
                showPopWindow(cityLayout);
                break;
            case R.id.county_layout:
                String cityStr = cityText.getText().toString();
                if (TextUtils.isEmpty(cityStr) || "".equals(cityStr) || "请选择".equals(cityStr)) {
                    ToastUtil.showMsg(this, "请先选择市");
                    return;
                }
                showPopWindow(countyLayout);
                break;

            case R.id.area_layout_7f0800c6:
                showAreaDialog();
                break;
            case R.id.device_layout:
                showDeviceDialog();

                break;

            case R.id.submit_btn_7f0800b6:
                // Submit is disabled before validation to block double taps. It is re-enabled on a
                // failed check, and after a send it stays disabled until message 1 arrives.
                submitBtn.setEnabled(false);

                if (checkInfo()) {

                    doRegister();
                } else {
                    submitBtn.setEnabled(true);
                }
                break;
            case R.id.back_btn_7f0800b3:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);

        rootFrame = (FrameLayout) findViewById(android.R.id.content);

        final WebViewDialog privacyDialog = new WebViewDialog(this);
        privacyDialog.setCancelable(false);
        privacyDialog.setCanceledOnTouchOutside(false);
        privacyDialog.show();
        privacyDialog.loadPage("file:///android_asset/html/demo/隐私声明.html", new WebViewDialog.WebViewListener() {
            @Override
            public void onCancel() {
                privacyDialog.dismiss();
                finish();
            }

            @Override
            public void onOk() {
                privacyDialog.dismiss();
                initViews();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (null != typeDialog) {
            typeDialog.dismiss();
        }

        if (null != deviceDialog) {
            deviceDialog.dismiss();
        }

        if (null != verifyTimer) {
            verifyTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Shows a drop-down list under the anchor. It holds the provinces, the cities of the shown
     * province, the counties of the shown province and city, or the device names; a failed lookup
     * shows an empty list. Picking a province clears city and county, picking a city clears
     * county, and the three text views are rewritten from provinceName, cityName and county each
     * time.
     */
    public void showPopWindow(final View anchor) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.activity_regist_view, null);
        ListView lv = (ListView) view.findViewById(2131233249);
        final String[] strings;
        final StringBuffer errorInfo = new StringBuffer();
        if (anchor == provinceLayout) {
            // The database lookup fills the member list passed to it, which is then copied into
            // the array backing the adapter.
            if (UserDbManager.getInstance(m_Activity).getListProvince(provinceNames, errorInfo) && null != this.provinceNames) {
                strings = new String[this.provinceNames.size()];
                this.provinceNames.toArray(strings);
            } else
                strings = null;
        } else if (anchor == cityLayout) {
            if (UserDbManager.getInstance(m_Activity).getListCityByProvince(provinceNameText.getText().toString().trim(), cityNames, errorInfo) && null != this.cityNames) {
                strings = new String[this.cityNames.size()];
                this.cityNames.toArray(strings);
            } else
                strings = null;
        } else if (anchor == countyLayout) {
            if (UserDbManager.getInstance(m_Activity).getListCountyByCity(provinceNameText.getText().toString().trim(), cityText.getText().toString().trim(), this.countyInfos, errorInfo) && null != this.countyInfos) {
                strings = new String[this.countyInfos.size()];
                for (int i = 0; i < this.countyInfos.size(); i++)
                    strings[i] = this.countyInfos.get(i).name;
            } else
                strings = null;
        } else if (anchor == deviceLayout) {
            strings = new String[this.deviceNames.size()];
            for (int i = 0; i < this.deviceNames.size(); i++)
                strings[i] = this.deviceNames.get(i);
        } else {
            strings = null;
        }
        ArrayAdapter<String> ad;
        if (strings == null) {
            ad = new ArrayAdapter<String>(this, R.layout.activity_regist_ad, 2131232278, new String[]{});
        } else {
            ad = new ArrayAdapter<String>(this, R.layout.activity_regist_ad, 2131232278, strings);
        }

        lv.setAdapter(ad);
        // The popup is as wide as its anchor and focusable, so taps outside and the back key close
        // it.
        final PopupWindow popupWindow = new PopupWindow(view, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            // Returning false lets touches reach the popup, so an outside tap can still dismiss
            // it.
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long index) {
                // Device rows set the label and the code as position plus one; the other lists
                // update the province, city and county chain.
                if (anchor == deviceLayout) {
                    deviceText.setText(deviceNames.get(i));
                    deviceType = i + 1;
                } else {
                    if (anchor == provinceLayout) {
                        //选择省，则清空市县
                        provinceName = strings[i];
                        cityName = "";
                        county = null;
                    } else if (anchor == cityLayout) {
                        //选择市，则清空县
                        cityName = strings[i];
                        county = null;
                    } else if (anchor == countyLayout) {
                        //选择县
                        county = countyInfos.get(i);
                    }
                    provinceNameText.setText(provinceName);
                    cityText.setText(cityName);
                    if (county == null) {
                        countyText.setText("");
                    } else {
                        countyText.setText(county.name);
                    }
                }
                popupWindow.dismiss();
            }
        });

        popupWindow.setAnimationStyle(2131689480);
        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(2131165321));//设置背景

        PopupWindowUtil.showAsDropDown(popupWindow, anchor);
    }

    /**
     * The field is made focusable and focused before showSoftInput is called, because the input
     * method shows only for the focused view.
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager im = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.showSoftInput(editText, 0);
    }
}

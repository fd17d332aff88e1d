/*
 * Edits two measurement records of a ConfigTaskTuban in a full-screen PopupWindow, one per tab
 * (the zd and fw panels), along with two signatures and their scan images. A constructor inflates
 * the plot or default layout according to layoutType, finds the views, routes clicks to onClick
 * and fills the structure choices. setData must follow: it stores the tuban, zdMode, showZdTab and
 * the dao, then runs bindData, which caches selected task fields in fieldValues, shows stored
 * signatures, parses the stored KZInfoBean JSON into the inputs and side lists, and loads local
 * scans. The right title view runs saveAll, which serializes both panels back to JSON into the
 * tuban, fieldValues and the dao before onSave is sent. Scan picking, image viewing and signature
 * files go out through OnPopListener, and the public methods updateScanList, refreshOnlineScans,
 * setSignImage and setSignFile let the host update the scans and signatures afterwards.
 */
package com.garralin.cloudquery_leader.dialog;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.LogUtil2;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.adapter.JzdMeasureAdapter;
import com.garralin.cloudquery_leader.configtask.adapter.OnlineScanImgAdapter;
import com.garralin.cloudquery_leader.configtask.adapter.ScanImgAdapter;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.JZDMeasuerBean;
import com.garralin.cloudquery_leader.configtask.db.bean.KZInfoBean;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.view.SignDialog;
import com.garralin.cloudquery_leader.export.codec.Base64Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.PathConstants;

/**
 * 宗地测量信息编辑弹框
 */
public class ConfigZjdMeasurePop extends PopupWindow implements View.OnClickListener {
    private View titleBackView;

    //header
    private TextView zdTabTv, fwTabTv;

    //宗地tab
    private LinearLayout zdPanel, zdZsbhPanel;
    private EditText zdZsbhEt, zdMjEt, zdCzmjEt, zdGsEt, zdKzsmEt;
    private EditText zdQsxzEt,zdSzdEt,zdSzxEt,zdSznEt,zdSzbEt;
    private TextView zdDwTv;
    private RecyclerView zdRecycler;
    /**
     * zdScanCountTv shows a mode-dependent prefix followed by the number of local zd scans;
     * zdAddScanTv asks the host for more through onSelectScan(0), the same type number the zd scan
     * adapter uses.
     */
    private TextView zdScanCountTv, zdAddScanTv;
    private RecyclerView zdScanRecycler;

    //房屋tab
    private LinearLayout fwPanel, fwZsbhPanel;
    private TextView fwDwTv;
    private RecyclerView fwRecycler;
    private TextView fwScanCountTv, fwAddScanTv;
    private RecyclerView fwScanRecycler;

    private EditText fwZsbhEt, fwMjEt, fwGsEt, fwCzmjEt, fwKzsmEt,fwJzxgEt;
    private EditText fwYtEt,fwXzEt;
    private View fwJgView;
    private TextView fwJgValueTv;
    private TextView fwJgNameTv;
    private View csView;
    private TextView csNameTv,szcsNameTv;
	private EditText csEt,szcsEt;
	
    private RecyclerView onlineScanRecycler,onlineScanRecycler2;

    private LinearLayout signPanel;
    /**
     * Each signature has a prompt text and an image; every code path that shows a signature hides
     * the text and makes the image visible, and tapping either one opens the same SignDialog.
     */
    private TextView qlrSignTv, dcrSignTv;
    private ImageView qlrSignIv, dcrSignIv;
    private TextView zdZsbhLabel, zdMjLabel, zdJzdgsLabel;
    private TextView fwZsbhLabel, fwMjLabel, fwJzdgsLabel;
    private TextView unusedZdTv,unusedZdTv2,unusedZdTv3,unusedZdTv4,unusedZdTv5,unusedZdTv6;
    private TextView unusedFwTv,unusedFwLabel,unusedFwLabel2,unusedFwLabel3;
	
	

    private TextView titleTv;
    private TextView titleRightTv;

    /**
     * Only handed to the dao calls for signatures, scan media and updates; nothing in this class
     * reads or clears it, so messages from successive queries accumulate in the same buffer.
     */
    private final StringBuffer errorBuffer = new StringBuffer();
    /**
     * Set only by setData and used for signature lookups, local scan queries and writing the saved
     * JSON back in the save methods.
     */
    private ConfigTaskDao2 mediaDao;

    private OnPopListener popListener;

    /**
     * Choices for the structure picker: filled with nine ids by initSelectList, passed to
     * ConfigOneLevelSelectPop as it stands, and its isSelect flags are rewritten in bindData so
     * that only the entry whose id equals the stored fwjgId is marked.
     */
    private List<SelectBean> selectList = new ArrayList<SelectBean>();

    /**
     * Created in bindData rather than in the constructor, so the count watchers, the JSON loading
     * and the save methods all depend on setData having run first.
     */
    private JzdMeasureAdapter zdAdapter;
    private JzdMeasureAdapter fwAdapter;

    /**
     * Hold the local scan images of media type 202 (zd) and 203 (fw); they are also created in
     * bindData, so updateScanList must come after setData.
     */
    private ScanImgAdapter zdScanAdapter;
    private ScanImgAdapter fwScanAdapter;

    private ConfigTaskTuban taskTuban;
    /**
     * Cache of task field values keyed by field name: bindData copies in only the five names it
     * checks, setSignImage adds signature text, and the save methods replace the JSON entries
     * after the tuban accepts them. Reads of any other key return null.
     */
    private final Map<String, String> fieldValues = new HashMap<>();

    /**
     * 宗地tab-自定义标题
     */
    private final String LABEL_ZD_AREA = "宗地面积(平方米):";
    /**
     * Labels and hints applied by bindData: the AREA, TIP and POINTS set in zdMode and the SURVEY
     * set otherwise, for both panels.
     */
    private final String LABEL_FW_AREA = "房屋面积(平方米):";
    private final String LABEL_ZD_TIP = "";
    private final String LABEL_FW_TIP = "";
    private final String LABEL_ZD_SURVEY_AREA = "宗地勘丈面积(平方米):";
    private final String LABEL_FW_SURVEY_AREA = "房屋勘丈面积(平方米):";
    private final String LABEL_ZD_SURVEY_TIP = "";
    private final String LABEL_FW_SURVEY_TIP = "";
    private final String LABEL_ZD_POINTS = "宗地界址点(个):";
    private final String LABEL_ZD_SURVEY_POINTS = "宗地勘丈界址点(个):";
    private final String LABEL_FW_POINTS = "房屋界址点(个):";
    private final String LABEL_FW_SURVEY_POINTS = "房屋勘丈界址点(个):";

    /**
     * Starts as null and is set from the stored fw JSON in bindData or from a picker choice;
     * saveFwData writes it into the KZInfoBean.
     */
    private String fwjgId;//房屋结构id

    /**
     * Read only by initViews to choose the layout; changing it after construction has no effect
     * because the views are already inflated.
     */
    private int layoutType = 0;//0:非图斑,1:图斑
    private ViewGroup contentView;
    private ViewGroup parent;

    /**
     * Leaves layoutType at 0, so the default layout is inflated. context must be assigned before
     * initViews because initViews uses it to get the LayoutInflater; the views stay empty of data
     * until setData is called.
     */
    public ConfigZjdMeasurePop(Context context, ViewGroup parent) {
        super(context);
        this.context = context;
        this.parent = parent;
        initViews();
        bindClickListeners();
        initSelectList();
    }

    /**
     * Same as the two-argument constructor, except that layoutType is stored before initViews
     * reads it: 1 selects the plot layout and any other value the default one.
     */
    public ConfigZjdMeasurePop(Context context, ViewGroup parent, int layoutType) {
        super(context);
        this.context = context;
        this.layoutType = layoutType;
        this.parent = parent;
        initViews();
        bindClickListeners();
        initSelectList();
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // All these views share onClick, which dispatches on the view id; fwJgView gets its own
        // listener later in bindData.
        titleBackView.setOnClickListener(this);

        zdTabTv.setOnClickListener(this);
        fwTabTv.setOnClickListener(this);

        qlrSignTv.setOnClickListener(this);
        dcrSignTv.setOnClickListener(this);
        dcrSignIv.setOnClickListener(this);
        qlrSignIv.setOnClickListener(this);

        // The right title view is the save trigger, because onClick maps its id to saveAll.
        titleRightTv.setVisibility(View.VISIBLE);
        titleRightTv.setText("");
        titleRightTv.setOnClickListener(this);
        zdAddScanTv.setOnClickListener(this);
        fwAddScanTv.setOnClickListener(this);

    }


    /**
     * 初始化view
     */
    private void initViews() {
        // Needs context to be set already. contentView is inflated without a parent, and the
        // popup's own full-screen size is applied at the end of this method.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = (ViewGroup) inflater.inflate(layoutType == 1 ? R.layout.pop_config_zjd_plot_measure_layout : R.layout.pop_config_zjd_measure_layout, null);

        titleBackView = contentView.findViewById(R.id.title_back);
        titleTv = contentView.findViewById(R.id.title_tv);
        titleRightTv = contentView.findViewById(R.id.title_right_tv);
        zdTabTv = contentView.findViewById(R.id.zdtitleTv);
        fwTabTv = contentView.findViewById(R.id.fwtitleTv);

        zdPanel = contentView.findViewById(R.id.editl1);
        zdZsbhPanel = contentView.findViewById(R.id.zsbhl);
        zdZsbhLabel = contentView.findViewById(R.id.zsbhTv);
        zdZsbhEt = contentView.findViewById(R.id.zsbhEt);
        zdMjLabel = contentView.findViewById(R.id.mjNameTV);
        zdMjEt =  contentView.findViewById(R.id.mjEt);
        zdCzmjEt = contentView.findViewById(R.id.zdczmjEt);
        zdQsxzEt = contentView.findViewById(R.id.zdqsxzEt);
        zdSzdEt = contentView.findViewById(R.id.zdszdEt);
        zdSzxEt = contentView.findViewById(R.id.zdszxEt);
        zdSznEt = contentView.findViewById(R.id.zdsznEt);
        zdSzbEt = contentView.findViewById(R.id.zdszbEt);
        zdKzsmEt = contentView.findViewById(R.id.kzsmEt);
        zdJzdgsLabel = contentView.findViewById(R.id.jzdgsTV);
        zdGsEt = contentView.findViewById(R.id.gsEt);
        zdDwTv = contentView.findViewById(R.id.dwTv);
        zdRecycler = contentView.findViewById(R.id.reycler);
        zdScanCountTv = contentView.findViewById(R.id.scanTv);
        zdAddScanTv = contentView.findViewById(R.id.addScan);
        zdScanRecycler = contentView.findViewById(R.id.scanRecycler);


        // These lookups, with ids ending in 1 or named after fw, are the fw counterparts of the zd
        // views above.
        fwPanel = contentView.findViewById(R.id.editl12);
        fwZsbhPanel = contentView.findViewById(R.id.zsbhl1);
        fwZsbhLabel = contentView.findViewById(R.id.zsbhTv1);
        fwZsbhEt = contentView.findViewById(R.id.zsbhEt1);
        fwMjLabel = contentView.findViewById(R.id.mjNameTV1);
        fwMjEt = contentView.findViewById(R.id.mjEt1);
        fwJzdgsLabel = contentView.findViewById(R.id.jzdgsTV1);
        fwGsEt = contentView.findViewById(R.id.gsEt1);
        fwDwTv = contentView.findViewById(R.id.dwTv1);
        fwRecycler = contentView.findViewById(R.id.reycler1);
        fwScanCountTv = contentView.findViewById(R.id.scanTv1);
        fwAddScanTv = contentView.findViewById(R.id.addScan1);
        fwScanRecycler = contentView.findViewById(R.id.scanRecycler1);

        fwJgView = contentView.findViewById(R.id.view_fwjg);
        fwJgNameTv = contentView.findViewById(R.id.name_fwjg);
        fwJgValueTv = contentView.findViewById(R.id.tv_fwjg);

        csView = contentView.findViewById(R.id.view_cs);
        csNameTv = contentView.findViewById(R.id.name_cs);
        szcsNameTv = contentView.findViewById(R.id.name_szcs);
		szcsEt = contentView.findViewById(R.id.et_szcs);
		csEt = contentView.findViewById(R.id.et_cs);
        fwCzmjEt = contentView.findViewById(R.id.fwczmjEt);
        fwYtEt = contentView.findViewById(R.id.fwytEt);
        fwXzEt = contentView.findViewById(R.id.fwxzEt);
        fwJzxgEt = contentView.findViewById(R.id.jzxgEt);
        fwKzsmEt = contentView.findViewById(R.id.kzsmEt1);
        // refreshOnlineScans checks these two recyclers for null before filling them.
        onlineScanRecycler = contentView.findViewById(R.id.onlinescan);
        onlineScanRecycler2 = contentView.findViewById(R.id.onlinescan1);
        signPanel = contentView.findViewById(R.id.sign);
        qlrSignTv = contentView.findViewById(R.id.qlrSignTv);
        qlrSignIv = contentView.findViewById(R.id.qlrSignIv);
        dcrSignTv = contentView.findViewById(R.id.dcrSignTv);
        dcrSignIv = contentView.findViewById(R.id.dcrSignIv);

        // Fills the screen with a half-transparent black background (alpha 0x80);
        // setFocusable(true) lets the EditTexts inside the popup take keyboard input.
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.argb(0x80, 0, 0, 0)));
    }

    /**
     * Chooses between the two label sets and decides whether the zsbh rows are shown, filled and
     * saved; setData sets it before bindData runs.
     */
    private boolean zdMode;
    /**
     * Decides which panel bindData shows first; after that, tab clicks in onClick switch the
     * visibility directly.
     */
    private boolean showZdTab;

    /**
     * Fills the popup for the current taskTuban in this order: labels by zdMode, input watchers,
     * the structure picker, the side adapters, stored signatures and JSON, local scan media, scan
     * listeners and the initial tab. The adapters must exist before the stored JSON is loaded,
     * because setting zdGsEt or fwGsEt text fires their watchers, and those call setDatas on the
     * adapters. Each call adds a new set of text watchers to the inputs.
     */
    private void bindData() {
        if (zdMode) {
            zdZsbhPanel.setVisibility(View.VISIBLE);
            fwZsbhPanel.setVisibility(View.VISIBLE);
            titleTv.setText("");
            zdTabTv.setText("宗地登记资料");
            fwTabTv.setText("");

            zdMjLabel.setText(LABEL_ZD_AREA);
            zdMjEt.setHint(LABEL_ZD_TIP);
            zdJzdgsLabel.setText(LABEL_ZD_POINTS);

            fwMjLabel.setText(LABEL_FW_AREA);
            fwMjEt.setHint(LABEL_FW_TIP);
            fwJzdgsLabel.setText(LABEL_FW_POINTS);

            // In zdMode the per-side lists are hidden, but the count watchers still fill their
            // adapters, and the save methods can generate zero-valued sides from the count.
            zdRecycler.setVisibility(View.GONE);
            fwRecycler.setVisibility(View.GONE);
        } else {
            zdZsbhPanel.setVisibility(View.GONE);
            fwZsbhPanel.setVisibility(View.GONE);
            titleTv.setText("");
            zdTabTv.setText("宗地勘丈信息");
            fwTabTv.setText("");

            zdMjLabel.setText(LABEL_ZD_SURVEY_AREA);
            zdMjEt.setHint(LABEL_ZD_SURVEY_TIP);
            zdJzdgsLabel.setText(LABEL_ZD_SURVEY_POINTS);
            fwMjLabel.setText(LABEL_FW_SURVEY_AREA);
            fwMjEt.setHint(LABEL_FW_SURVEY_TIP);
            fwJzdgsLabel.setText(LABEL_FW_SURVEY_POINTS);

            zdRecycler.setVisibility(View.VISIBLE);
            fwRecycler.setVisibility(View.VISIBLE);
        }

        //宗地
        zdMjEt.addTextChangedListener(new DecimalTextWatcher(zdMjEt));
        // Like zdMjEt just above, these three inputs get a DecimalTextWatcher, which limits them
        // to two decimals and a single leading zero.
        fwMjEt.addTextChangedListener(new DecimalTextWatcher(fwMjEt));
        zdCzmjEt.addTextChangedListener(new DecimalTextWatcher(zdCzmjEt));
        fwCzmjEt.addTextChangedListener(new DecimalTextWatcher(fwCzmjEt));

        // Rebuilds the zd side list whenever the count parses to more than 2. Every side except
        // the last is named from points i and i+1, and the last side from the final point alone,
        // which is the form BeanNameComparator reads. Each side gets the value 0, so a count of 4
        // yields four zero sides. The unit text is the count followed by ")". Counts of 0 to 2
        // leave the list unchanged, and empty or non-numeric text throws NumberFormatException,
        // which is caught and printed.
        zdGsEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                int num = 0;
                try {
                    num = Integer.parseInt(str);
                    if (num > 2) {
                        StringBuffer unit = new StringBuffer().append("" + num);
                        List<JZDMeasuerBean> datas = new ArrayList<>();
                        for (int i = 0; i < num; i++) {
                            if (i + 1 == num) {
                                datas.add(new JZDMeasuerBean("" + (i + 1) + "", 0));
                            } else {
                                datas.add(new JZDMeasuerBean("" + (i + 1) + "" + (i + 2) + "", 0));
                            }
                        }
                        zdDwTv.setText(unit.append(")").toString());
                        zdAdapter.setDatas(datas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Checking only on focus loss lets a count such as 12 pass through "1" while it is typed.
        // Non-empty text below 3, including non-numeric text that NumberUtils.toInt turns into the
        // default 0, is cleared with a toast, and the unit text and side list are emptied.
        // Clearing the text fires the watcher again, and its failed parse of the empty string is
        // caught.
        zdGsEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && zdGsEt.getText() != null && !TextUtils.isEmpty(zdGsEt.getText().toString())) {
                    int count = NumberUtils.toInt(zdGsEt.getText().toString(), 0);
                    if (count < 3) {
                        zdGsEt.setText("");
                        ToastUtil.showMsg(context, "界址点个数不能小于3");
                        zdDwTv.setText("");
                        List<JZDMeasuerBean> datas = new ArrayList<>();
                        zdAdapter.setDatas(datas);
                    }
                }
            }
        });

        // Same side-list generation as the zdGsEt watcher, but it feeds fwAdapter and fwDwTv.
        fwGsEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                int num = 0;
                try {
                    num = Integer.parseInt(str);
                    if (num > 2) {
                        StringBuffer unit = new StringBuffer().append("" + num);
                        List<JZDMeasuerBean> datas = new ArrayList<>();
                        for (int i = 0; i < num; i++) {
                            if (i + 1 == num) {
                                datas.add(new JZDMeasuerBean("" + (i + 1) + "", 0));
                            } else {
                                datas.add(new JZDMeasuerBean("" + (i + 1) + "" + (i + 2) + "", 0));
                            }
                        }
                        fwDwTv.setText(unit.append(")").toString());
                        fwAdapter.setDatas(datas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same minimum of 3 as the zd count, applied to fwGsEt, fwDwTv and fwAdapter.
        fwGsEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && fwGsEt.getText() != null && !TextUtils.isEmpty(fwGsEt.getText().toString())) {
                    int count = NumberUtils.toInt(fwGsEt.getText().toString(), 0);
                    if (count < 3) {
                        fwGsEt.setText("");
                        ToastUtil.showMsg(context, "界址点个数不能小于3");
                        fwDwTv.setText("");
                        List<JZDMeasuerBean> datas = new ArrayList<>();
                        fwAdapter.setDatas(datas);
                    }
                }
            }
        });

        // Opens a one-level picker over selectList, anchored at the bottom of parent. The chosen
        // entry's id becomes fwjgId, which saveFwData stores, and its name is shown; the TaskField
        // argument of the callback is ignored.
        fwJgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigOneLevelSelectPop oneLevelSelectPop = new ConfigOneLevelSelectPop(context, null, 0, selectList);
                oneLevelSelectPop.setOnSelectListener(new ConfigOneLevelSelectPop.OnSelectListener() {
                    @Override
                    public void OnSelect(TaskField field, SelectBean selectBean) {
                        fwjgId = selectBean.id;
                        fwJgValueTv.setText(selectBean.name);
                    }
                });
                oneLevelSelectPop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            }
        });

        // Two-column grid of side inputs; the save methods later read what was typed for each side
        // through JzdMeasureAdapter.getMetas.
        zdRecycler.setLayoutManager(new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false));
        zdAdapter = new JzdMeasureAdapter();
        zdRecycler.setAdapter(zdAdapter);

        fwRecycler.setLayoutManager(new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false));
        fwAdapter = new JzdMeasureAdapter();
        fwRecycler.setAdapter(fwAdapter);

        // Without a tuban, only the adapters and scan views are set up, and this call adds nothing
        // to fieldValues, so the scan queries below get whatever gallery ids the cache already
        // holds.
        if (taskTuban != null) {
            // Only these five field names are copied. The later reads for signature and
            // scan-gallery keys find a value only when those names match one of these five or when
            // setSignImage stored them.
            for (TaskField field : taskTuban.getTaskFields()) {
                if (ZD_FIELD_VALUE.equals(field.f_fieldname)
                        || FW_FIELD_VALUE.equals(field.f_fieldname)
                        || ZD_SIZE.equals(field.f_fieldname)
                        || FW_SIZE.equals(field.f_fieldname)
                        || KZ_ATTRIBUTE.equals(field.f_fieldname)) {
                    fieldValues.put(field.f_fieldname, field.getStrValue());
                }
            }

            // For each signature, a file recorded by the dao takes priority over the Base64 text
            // in fieldValues. The file is used only if its path is non-empty and exists on disk;
            // otherwise the decoded field text, if any, is shown. The two flags record which
            // source was used.
            boolean hasSetQlrSign = false;
            boolean hasSetDcrSign = false;

            // 调查人签名
            Media media = mediaDao.getSignMedia(taskTuban.getFid(), DCR_SIGN_FIELD_NAME, errorBuffer);
            if (media != null && !TextUtils.isEmpty(media.getLocalPath()) && new File(media.getLocalPath()).exists()) {
                hasSetDcrSign = true;
                dcrSignTv.setVisibility(View.GONE);
                dcrSignIv.setVisibility(View.VISIBLE);
                dcrSignIv.setImageBitmap(BitmapFactory.decodeFile(media.getLocalPath()));
            }
            if (!hasSetDcrSign) {
                String strSign = fieldValues.get(DCR_SIGN_FIELD_NAME);
                if (!TextUtils.isEmpty(strSign)) {
                    if (dcrSignIv != null) {
                        dcrSignTv.setVisibility(View.GONE);
                        dcrSignIv.setVisibility(View.VISIBLE);
                        byte[] data = Base64Util.decode(strSign);
                        dcrSignIv.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
                    }
                }
            }

            // 权利人签名
            media = mediaDao.getSignMedia(taskTuban.getFid(), QLR_SIGN_FIELD_NAME, errorBuffer);
            if (media != null && !TextUtils.isEmpty(media.getLocalPath()) && new File(media.getLocalPath()).exists()) {
                hasSetQlrSign = true;
                qlrSignTv.setVisibility(View.GONE);
                qlrSignIv.setVisibility(View.VISIBLE);
                qlrSignIv.setImageBitmap(BitmapFactory.decodeFile(media.getLocalPath()));
            }
            if (!hasSetQlrSign) {
                String strSign = fieldValues.get(QLR_SIGN_FIELD_NAME);
                if (!TextUtils.isEmpty(strSign)) {
                    if (qlrSignIv != null) {
                        qlrSignTv.setVisibility(View.GONE);
                        qlrSignIv.setVisibility(View.VISIBLE);
                        byte[] data = Base64Util.decode(strSign);
                        qlrSignIv.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
                    }
                }
            }

            //宗地信息
            String value = fieldValues.get(ZD_FIELD_VALUE);
            // The stored value is KZInfoBean JSON as written by saveZdData. zsbh is loaded only in
            // zdMode. Setting zdGsEt fires its watcher, which may build a zero-valued side list,
            // so the parsed sides are sorted by starting point and set on zdAdapter afterwards,
            // replacing that list. A parse failure shows the exception message in a toast.
            if (!TextUtils.isEmpty(value)) {
                try {
                    KZInfoBean bean = JSON.parseObject(value, KZInfoBean.class);
                    if (bean != null) {
                        if (zdMode) {
                            zdZsbhEt.setText(bean.getZsbh());
                        }
                        zdMjEt.setText(bean.getMj());
                        zdGsEt.setText(bean.getGs());
                        zdCzmjEt.setText(bean.getCzmj());
                        zdQsxzEt.setText(bean.getZdqsxz());
                        zdSzdEt.setText(bean.getZdszd());
                        zdSzxEt.setText(bean.getZdszx());
                        zdSznEt.setText(bean.getZdszn());
                        zdSzbEt.setText(bean.getZdszb());
                        zdKzsmEt.setText(bean.getKzsm());
                        List<JZDMeasuerBean> beans = bean.getBeen();
                        if (beans != null) {
                            Collections.sort(beans, new BeanNameComparator());
                        }
                        zdAdapter.setDatas(beans);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            //房屋信息
            String fwValue = fieldValues.get(FW_FIELD_VALUE);
            // Same loading order as the zd block, plus the structure id, cs, szcs, fwyt, fwxz and
            // jzxg, which only the fw record carries.
            if (!TextUtils.isEmpty(fwValue)) {
                try {
                    KZInfoBean bean = JSON.parseObject(fwValue, KZInfoBean.class);
                    if (bean != null) {
                        if (zdMode) {
                            fwZsbhEt.setText(bean.getZsbh());
                        }
                        fwMjEt.setText(bean.getMj());
                        fwGsEt.setText(bean.getGs());
                        fwjgId = bean.getFwjg();
						// Sets the isSelect flags passed to the picker to match the stored id,
						// clearing them on every other entry. A null or unknown id leaves every
						// entry unselected and the structure label unchanged.
						for(SelectBean selectBean:selectList){
							if(selectBean.id.equals(fwjgId)){
								 selectBean.isSelect = true;
								fwJgValueTv.setText(selectBean.name);
							}else{
								selectBean.isSelect = false;
							}
						}
                        csEt.setText(bean.getCs());
                        szcsEt.setText(bean.getSzcs());
                        fwCzmjEt.setText(bean.getCzmj());
                        fwYtEt.setText(bean.getFwyt());
                        fwXzEt.setText(bean.getFwxz());
                        fwJzxgEt.setText(bean.getJzxg());
                        fwKzsmEt.setText(bean.getKzsm());
                        List<JZDMeasuerBean> beans = bean.getBeen();
                        if (beans != null) {
                            Collections.sort(beans, new BeanNameComparator());
                        }
                        fwAdapter.setDatas(beans);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        zdScanRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        zdScanAdapter = new ScanImgAdapter(false);
        zdScanRecycler.setAdapter(zdScanAdapter);

        fwScanRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        fwScanAdapter = new ScanImgAdapter(false);
        fwScanRecycler.setAdapter(fwScanAdapter);

        // Local scans for each panel are the media whose gallery id is the cached zd or fw value,
        // with type 202 for zd and 203 for fw, excluding rows with f_isdel 1, newest first. The
        // count label shows the prefix followed by the size, or the prefix alone when nothing is
        // found.
        if (mediaDao != null) {
            String[] param1 = {fieldValues.get(ZD_FIELD_DCZTP), String.valueOf(202)};
            List<Media> medias1 = mediaDao.selectMedias("f_galleryid=? and f_typetype = ? and f_isdel != 1 ", param1, "order by f_time desc", null, errorBuffer);
            String text1 = zdMode ? "" : "";
            if (CollectionUtils2.isNotEmpty(medias1)) {
                zdScanCountTv.setText(text1 + medias1.size());
                zdScanAdapter.setDatas(medias1);
            } else {
                zdScanCountTv.setText(text1);
            }

            String[] param2 = {fieldValues.get(FW_FIELD_DCZTP), String.valueOf(203)};
            List<Media> medias2 = mediaDao.selectMedias("f_galleryid=? and f_typetype = ? and f_isdel != 1 ", param2, "order by f_time desc", null, errorBuffer);
            String text2 = zdMode ? "" : "";
            if (CollectionUtils2.isNotEmpty(medias2)) {
                fwScanCountTv.setText(text2 + medias2.size());
                fwScanAdapter.setDatas(medias2);
            } else {
                fwScanCountTv.setText(text2);
            }
        }

        // Scan picks and image views go to the host with type 0 for zd and 1 for fw, the same
        // numbers updateScanList takes, and with isOnline false to set them apart from
        // refreshOnlineScans.
        zdScanAdapter.setChoseScanListener(new ScanImgAdapter.ChoseScanListener() {
            @Override
            public void onChoseScan() {
                if (popListener != null) {
                    popListener.onSelectScan(0);
                }
            }

            @Override
            public void onShowImg(List<Media> datas, int index) {
                if (popListener != null) {
                    popListener.onShowImgs(datas, index, 0, false);
                }
            }
        });

        fwScanAdapter.setChoseScanListener(new ScanImgAdapter.ChoseScanListener() {
            @Override
            public void onChoseScan() {
                if (popListener != null) {
                    popListener.onSelectScan(1);
                }
            }

            @Override
            public void onShowImg(List<Media> datas, int index) {
                if (popListener != null) {
                    popListener.onShowImgs(datas, index, 1, false);
                }
            }
        });

        // Sets the initial tab. onClick checks the selected state of the tab views to ignore taps
        // on the tab that is already active.
        if (showZdTab) {
            zdPanel.setVisibility(View.VISIBLE);
            fwPanel.setVisibility(View.GONE);
            zdTabTv.setSelected(true);
            fwTabTv.setSelected(false);
        } else {
            zdPanel.setVisibility(View.GONE);
            fwPanel.setVisibility(View.VISIBLE);
            zdTabTv.setSelected(false);
            fwTabTv.setSelected(true);
        }
    }


    /**
     * Nine structure choices with ids "1" to "9", all unselected. The list is cleared first, so
     * running this again rebuilds it instead of adding duplicates.
     */
    private void initSelectList() {
        selectList.clear();
        selectList.add(new SelectBean("1", "", false));
        selectList.add(new SelectBean("2", "", false));
        selectList.add(new SelectBean("3", "", false));
        selectList.add(new SelectBean("4", "", false));
        selectList.add(new SelectBean("5", "", false));
        selectList.add(new SelectBean("6", "", false));
        selectList.add(new SelectBean("7", "", false));
        selectList.add(new SelectBean("8", "", false));
        selectList.add(new SelectBean("9", "", false));
    }


    /**
     * Dispatches on the view id. The back view dismisses without saving. The save path sends
     * onSave only when saveAll returns true, and saveAll returns true on every normal return.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_back) {
            dismiss();
        } else if (view.getId() == R.id.title_right_tv) {
            boolean bsave = saveAll();
            if (bsave) {
                if (popListener != null) {
                    popListener.onSave();
                }
            }
        } else if (view.getId() == R.id.zdtitleTv) {
            // Tapping the active tab does nothing; otherwise the selection and the panel
            // visibility switch together so they stay in step.
            if (zdTabTv.isSelected()) return;
            zdTabTv.setSelected(true);
            fwTabTv.setSelected(false);
            zdPanel.setVisibility(View.VISIBLE);
            fwPanel.setVisibility(View.GONE);
        } else if (view.getId() == R.id.fwtitleTv) {
            if (fwTabTv.isSelected()) return;
            zdTabTv.setSelected(false);
            fwTabTv.setSelected(true);
            zdPanel.setVisibility(View.GONE);
            fwPanel.setVisibility(View.VISIBLE);
        } else {
            // The prompt text and the image of a signature open the same SignDialog, saving under
            // the media folder named by the tuban fid, so setData must have supplied a tuban. When
            // the dialog writes its file, setSignFile shows the image and the host receives the
            // field name and path through onGetSignFile. If the context is no longer valid, the
            // dialog is not shown.
            if (view.getId() == R.id.qlrSignTv || view.getId() == R.id.qlrSignIv) {
                SignDialog dialog = new SignDialog(context);
                dialog.setSaveLocation(PathConstants.rootDir + File.separator + ".media" + File.separator + "" + File.separator + taskTuban.getFid(), "");
                dialog.setOnSignFinishListener(new SignDialog.OnSignFinishListener() {
                    @Override
                    public void onSignFinished(String s) {
                    }

                    @Override
                    public void saveSignToFile(File signFile) {
                        setSignFile(SIGN_TYPE_QLR, signFile.getPath());
                        if (popListener != null) {
                            popListener.onGetSignFile(QLR_SIGN_FIELD_NAME, signFile.getPath());
                        }
                    }
                });
                if (ContextUtil.isInvalid(context)) {
                    return;
                }
                dialog.show();
            } else if (view.getId() == R.id.dcrSignTv || view.getId() == R.id.dcrSignIv) {
                SignDialog dialog = new SignDialog(context);
                dialog.setSaveLocation(PathConstants.rootDir + File.separator + ".media" + File.separator + "" + File.separator + taskTuban.getFid(), "");
                dialog.setOnSignFinishListener(new SignDialog.OnSignFinishListener() {
                    @Override
                    public void onSignFinished(String s) {
                    }

                    @Override
                    public void saveSignToFile(File signFile) {
                        setSignFile(SIGN_TYPE_DCR, signFile.getPath());
                        if (popListener != null) {
                            popListener.onGetSignFile(DCR_SIGN_FIELD_NAME, signFile.getPath());
                        }
                    }
                });
                if (ContextUtil.isInvalid(context)) {
                    return;
                }
                dialog.show();
            } else if (view.getId() == R.id.addScan) {
                if (popListener != null) {
                    popListener.onSelectScan(0);
                }
            } else if (view.getId() == R.id.addScan1) {
                if (popListener != null) {
                    popListener.onSelectScan(1);
                }
            }
        }
    }

    /**
     * Receives scan-selection, image-viewing, save and signature-file callbacks.
     */
    public void setPopListener(OnPopListener popListener) {
        this.popListener = popListener;
    }

    /**
     * Assigned by both constructors before initViews; used for inflation, layout managers, toasts
     * and dialogs.
     */
    private Context context;

    /**
     * Orders side beans by the first point their name refers to, so lists come out in walking
     * order whatever order the adapter map or the stored JSON gave them. Identical names compare
     * equal, and names that startPoint cannot read sort after all others.
     */
    private class BeanNameComparator implements Comparator<JZDMeasuerBean> {
        @Override
        public int compare(JZDMeasuerBean o1, JZDMeasuerBean o2) {
            if (o1.getName().equals(o2.getName())) {
                return 0;
            } else {
                String str1 = o1.getName();
                String str2 = o2.getName();
                return Integer.compare(startPoint(str1), startPoint(str2));
            }
        }

        /**
         * The side's first point: "T10T11(米):" as the plot panel names a side, "1011" (its two points) or its last
         * point alone for the closing side as the point count's list names it; other names come last.
         */
        private int startPoint(String name) {
            // For a name such as T10T11(米): the digits between the first T and the next one are
            // returned, here 10.
            if (name.matches("T\\d{1,9}T.*")) {
                return Integer.parseInt(name.substring(1, name.indexOf('T', 1)));
            }
            // Names that are not 1 to 9 digits get Integer.MAX_VALUE; the 9-digit limit keeps
            // parseInt and the +1 below within int range.
            if (!name.matches("\\d{1,9}")) {
                return Integer.MAX_VALUE;
            }
            // Splits at the first position where the right part equals the left part plus one. For
            // "1011", "1" against "011" fails, then "10" against "11" matches, giving 10; "34"
            // gives 3.
            for (int i = 1; i < name.length(); i++) {
                if (name.substring(i).equals(String.valueOf(Integer.parseInt(name.substring(0, i)) + 1))) {
                    return Integer.parseInt(name.substring(0, i));
                }
            }
            // No split matched, as for the closing side: "4" skips the loop and gives 4, and "10"
            // gives 10 because "0" is not "2".
            return Integer.parseInt(name);
        }
    }

    /**
     * Enforces the number format in onTextChanged by rewriting the field. Each setText re-enters
     * this watcher with the corrected text, which then passes every check. The precision is 2
     * unless setDecimalPlaces is chained on construction.
     */
    private class DecimalTextWatcher implements TextWatcher {
        private int decimalPlaces = 2;
        private EditText editText;

        public DecimalTextWatcher(EditText editText) {
            this.editText = editText;
        }

        public DecimalTextWatcher setDecimalPlaces(int decimalPlaces) {
            this.decimalPlaces = decimalPlaces;
            return this;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 判断小数点后只能输入两位
            if (s.toString().contains(".") && (s.length() - 1 - s.toString().indexOf(".")) > decimalPlaces) {
                // For "12.345" with 2 places, 6 - 1 - 2 = 3 digits follow the point, more than 2,
                // so the text becomes the first 2 + 2 + 1 = 5 characters, "12.34", with the caret
                // at the end.
                s = s.toString().subSequence(0, s.toString().indexOf(".") + decimalPlaces + 1);
                editText.setText(s);
                editText.setSelection(s.length());
            }

            // 如果第一个字符是.自动补0
            if (s.toString().trim().equals(".")) {
                // A lone "." becomes "0." with the caret after the point.
                s = "0" + s;
                editText.setText(s);
                editText.setSelection(2);
            }

            // 如果第一个字符是0 必须为. 只能输入一个0
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                // "05" is cut back to "0", while "0.5" is left alone, so at most one leading zero
                // comes before the point.
                if (s.toString().charAt(1) != '.') {
                    editText.setText(s.subSequence(0, 1));
                    editText.setSelection(1);
                    return;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Must be called before the popup is used: it supplies the tuban, both modes and the dao, then
     * runs bindData, which creates the adapters that saving, updateScanList and the count watchers
     * rely on.
     */
    public void setData(ConfigTaskTuban bean, boolean zdMode, boolean showZdTab, ConfigTaskDao2 mediaDao) {
        this.taskTuban = bean;
        this.zdMode = zdMode;
        this.showZdTab = showZdTab;
        this.mediaDao = mediaDao;
        bindData();
    }

    /**
     * @param type 0:宗地,1房屋
     */
    public void updateScanList(int type, List<Media> scanList) {
        // Type 0 refreshes the zd scans and any other value refreshes the fw scans. The count
        // label is the mode's prefix followed by the list size, so scanList must not be null.
        if (type == 0) {
            zdScanAdapter.setDatas(scanList);
            String text1 = zdMode ? "宗地图扫描件(张):" : "宗地草图照片(张):";
            zdScanCountTv.setText(text1 + scanList.size());
        } else {
            fwScanAdapter.setDatas(scanList);
            String text2 = zdMode ? "" : "";
            fwScanCountTv.setText(text2 + scanList.size());
        }
    }

    /**
     * Splits the online media into type 202 (zd) and 203 (fw) and drops any item whose id matches
     * a local scan of the same type from the dao, so scans already held locally are not listed
     * twice; other types are ignored. A null or empty list changes nothing, and each non-empty
     * call installs new adapters on the online recyclers.
     */
    public void refreshOnlineScans(List<Media> datas) {
        List<Media> localScanList202 = null;
        List<Media> localScanList203 = null;
        if (mediaDao != null) {
            String[] param1 = {fieldValues.get(ZD_FIELD_DCZTP), String.valueOf(202)};
            localScanList202 = mediaDao.selectMedias("f_galleryid=? and f_typetype = ? and f_isdel != 1 ", param1, "order by f_time desc", null, errorBuffer);
            String[] param2 = {fieldValues.get(FW_FIELD_DCZTP), String.valueOf(203)};
            localScanList203 = mediaDao.selectMedias("f_galleryid=? and f_typetype = ? and f_isdel != 1 ", param2, "order by f_time desc", null, errorBuffer);
        }
        if (CollectionUtils2.isNotEmpty(datas)) {
            List<Media> onLineScanList202 = new ArrayList<>();
            List<Media> onLineScanList203 = new ArrayList<>();
            for (Media media :
                    datas) {
                if (media.getTypeType() == 202) {
                    boolean has = false;
                    if (CollectionUtils2.isNotEmpty(localScanList202)) {
                        for (Media m : localScanList202) {
                            if (m.getId().equals(media.getId())) {
                                has = true;
                                break;
                            }
                        }
                    }
                    if (!has) {
                        onLineScanList202.add(media);
                    }
                } else if (media.getTypeType() == 203) {
                    boolean has = false;
                    if (CollectionUtils2.isNotEmpty(localScanList203)) {
                        for (Media m : localScanList203) {
                            if (m.getId().equals(media.getId())) {
                                has = true;
                                break;
                            }
                        }
                    }
                    if (!has) {
                        onLineScanList203.add(media);
                    }
                }
            }
            // Taps on online images report the same type numbers as the local scans, with isOnline
            // true.
            if (onlineScanRecycler != null) {
                onlineScanRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                OnlineScanImgAdapter adapter = new OnlineScanImgAdapter();
                onlineScanRecycler.setAdapter(adapter);
                adapter.setDatas(onLineScanList202);
                adapter.setChoseScanListener(new OnlineScanImgAdapter.ChoseScanListener() {
                    @Override
                    public void onChoseScan() {
                    }

                    @Override
                    public void onShowImg(List<Media> datas, int index) {
                        popListener.onShowImgs(datas, index, 0, true);
                    }
                });
            }
            if (onlineScanRecycler2 != null) {
                onlineScanRecycler2.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                OnlineScanImgAdapter adapter = new OnlineScanImgAdapter();
                onlineScanRecycler2.setAdapter(adapter);
                adapter.setDatas(onLineScanList203);
                adapter.setChoseScanListener(new OnlineScanImgAdapter.ChoseScanListener() {
                    @Override
                    public void onChoseScan() {
                    }

                    @Override
                    public void onShowImg(List<Media> datas, int index) {
                        popListener.onShowImgs(datas, index, 1, true);
                    }
                });
            }
        }
    }


    /**
     * type is 0 for zd and 1 for fw in onSelectScan and onShowImgs, and isOnline tells whether the
     * list came from refreshOnlineScans. The first argument of onGetSignFile receives the
     * signature field name, together with the file path.
     */
    public interface OnPopListener {
        void onSelectScan(int type);

        void onSave();

        void onGetSign(String fieldValue, String sign);

        void onGetSignFile(String fieldValue, String filePath);

        void onShowImgs(List<Media> datas, int index, int type, boolean isOnline);
    }

    // 签名  111 权利人  112调查人
    private static final int SIGN_TYPE_QLR = 111;
    private static final int SIGN_TYPE_DCR = 112;

    /**
     * Field-name keys used both against TaskField.f_fieldname and as fieldValues keys; every
     * lookup and write of these fields in this class goes through these constants.
     */
    private static final String DCR_SIGN_FIELD_NAME = "";
    private static final String QLR_SIGN_FIELD_NAME = "";
    private static final String ZD_FIELD_VALUE = "";
    private static final String FW_FIELD_VALUE = "";
    private static final String ZD_FIELD_DCZTP = "";
    private static final String FW_FIELD_DCZTP = "";
    private static final String ZD_SIZE = "";
    private static final String FW_SIZE = "";
    private static final String KZ_ATTRIBUTE = "";

    /**
     * Stores a Base64 signature in the first task field with the matching name and in fieldValues,
     * then decodes it for display. The cache is updated only if such a field exists. Empty text or
     * an unknown type does nothing, and without a tuban the method returns before the image is
     * shown.
     */
    public void setSignImage(int type, String strSign) {
        if (!TextUtils.isEmpty(strSign)) {
            if (type == SIGN_TYPE_DCR) {
                //调查人
                if (taskTuban == null) return;
                for (TaskField field : taskTuban.getTaskFields()) {
                    if (field.f_fieldname.equals(DCR_SIGN_FIELD_NAME)) {
                        field.setValue(strSign);
                        // 再设置
                        fieldValues.put(DCR_SIGN_FIELD_NAME, strSign);
                        break;
                    }
                }

                if (dcrSignIv == null) return;
                dcrSignIv.setVisibility(View.VISIBLE);
                dcrSignTv.setVisibility(View.GONE);
                byte[] dcrData = Base64Util.decode(strSign);
                dcrSignIv.setImageBitmap(BitmapFactory.decodeByteArray(dcrData, 0, dcrData.length));
            } else if (type == SIGN_TYPE_QLR) {
                // 权利人
                if (taskTuban == null) return;
                for (TaskField field : taskTuban.getTaskFields()) {
                    if (field.f_fieldname.equals(QLR_SIGN_FIELD_NAME)) {
                        field.setValue(strSign);
                        // 再设置
                        fieldValues.put(QLR_SIGN_FIELD_NAME, strSign);
                        break;
                    }
                }

                if (qlrSignIv == null) return;
                qlrSignIv.setVisibility(View.VISIBLE);
                qlrSignTv.setVisibility(View.GONE);
                byte[] qlrData = Base64Util.decode(strSign);
                qlrSignIv.setImageBitmap(BitmapFactory.decodeByteArray(qlrData, 0, qlrData.length));
            }
        }
    }

    /**
     * Only changes the display from a file path. Unlike setSignImage, it writes nothing into the
     * tuban or fieldValues; the file path reaches the host through onGetSignFile.
     */
    public void setSignFile(int type, String path) {
        if (!TextUtils.isEmpty(path)) {
            if (type == SIGN_TYPE_DCR) {
                if (dcrSignIv == null) return;
                dcrSignIv.setVisibility(View.VISIBLE);
                dcrSignTv.setVisibility(View.GONE);
                dcrSignIv.setImageBitmap(BitmapFactory.decodeFile(path));
            } else if (type == SIGN_TYPE_QLR) {
                if (qlrSignIv == null) return;
                qlrSignIv.setVisibility(View.VISIBLE);
                qlrSignTv.setVisibility(View.GONE);
                qlrSignIv.setImageBitmap(BitmapFactory.decodeFile(path));
            }
        }
    }

    /**
     * Builds the zd KZInfoBean from the form and side inputs. If the adapter holds no typed
     * values, the sides of the previously stored JSON are reused. Otherwise each typed value that
     * parses as a double becomes a new bean with its key's name, and values that don't parse are
     * dropped.
     */
    private boolean saveZdData() {
        Map<JZDMeasuerBean, String> valueMap = zdAdapter.getMetas();
        List<JZDMeasuerBean> mMeasureData = new ArrayList<>();
        if (valueMap == null || valueMap.size() == 0) {
            String value = fieldValues.get(ZD_FIELD_VALUE);
            try {
                KZInfoBean bean = JSON.parseObject(value, KZInfoBean.class);
                if (bean != null) {
                    mMeasureData = bean.getBeen();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            for (JZDMeasuerBean key :
                    valueMap.keySet()) {
                String value = valueMap.get(key);
                try {
                    double jzd = Double.parseDouble(value);
                    JZDMeasuerBean bean = new JZDMeasuerBean(key.getName(), jzd);
                    mMeasureData.add(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        KZInfoBean kzInfoBean = new KZInfoBean();
        // In zdMode the side list is hidden, so an empty side list is filled from the count with
        // zero values, using the same naming as the count watcher: a count of 5 gives five sides.
        if (zdMode) {
            String zsbh = zdZsbhEt.getText() != null ? zdZsbhEt.getText().toString() : null;
            kzInfoBean.setZsbh(zsbh);
            if (!TextUtils.isEmpty(zdGsEt.getText())) {
                String gs = zdGsEt.getText().toString();
                int gsInt = NumberUtils.toInt(gs, 0);
                if (gsInt > 0) {
                    if (mMeasureData.size() == 0) {
                        int max = gsInt;
                        for (int i = 0; i < max; i++) {
                            if (i + 1 == max) {
                                mMeasureData.add(new JZDMeasuerBean("" + (i + 1) + "", 0));
                            } else {
                                mMeasureData.add(new JZDMeasuerBean("" + (i + 1) + "" + (i + 2) + "", 0));
                            }
                        }
                    }
                }
            }
        }
        // Defaults used when getText returns null: numeric inputs fall back to "0" and text inputs
        // to "".
        String mj = zdMjEt.getText() != null ? zdMjEt.getText().toString() : "0";
        String gs = zdGsEt.getText() != null ? zdGsEt.getText().toString() : "0";
        String czmj = zdCzmjEt.getText() != null ? zdCzmjEt.getText().toString() : "0";
        String zdqsxz = zdQsxzEt.getText() != null ? zdQsxzEt.getText().toString() : "";
        String zdszd = zdSzdEt.getText() != null ? zdSzdEt.getText().toString() : "";
        String zdszx = zdSzxEt.getText() != null ? zdSzxEt.getText().toString() : "";
        String zdszn = zdSznEt.getText() != null ? zdSznEt.getText().toString() : "";
        String zdszb = zdSzbEt.getText() != null ? zdSzbEt.getText().toString() : "";
        String kzsm = zdKzsmEt.getText() != null ? zdKzsmEt.getText().toString() : "";
        kzInfoBean.setMj(mj);
        kzInfoBean.setGs(gs);
        kzInfoBean.setCzmj(czmj);
        kzInfoBean.setZdqsxz(zdqsxz);
        kzInfoBean.setZdszd(zdszd);
        kzInfoBean.setZdszx(zdszx);
        kzInfoBean.setZdszn(zdszn);
        kzInfoBean.setZdszb(zdszb);
        kzInfoBean.setKzsm(kzsm);
        // Sorted because the map from getMetas is not guaranteed to iterate in side order.
        if (CollectionUtils2.isNotEmpty(mMeasureData)) {
            Collections.sort(mMeasureData, new BeanNameComparator());
        }
        kzInfoBean.setBeen(mMeasureData);
        String data = JSON.toJSONString(kzInfoBean);
        LogUtil2.debug(ZD_FIELD_VALUE, data);
        // fieldValues is refreshed only when setFieldValue returns true, and updateData is passed
        // the cached entry for the field. The method returns true whatever the outcome.
        if (!TextUtils.isEmpty(data)) {
            if (taskTuban != null) {
                if (taskTuban.setFieldValue(ZD_FIELD_VALUE, data)) {
                    // 再设置
                    fieldValues.put(ZD_FIELD_VALUE, data);
                }
                mediaDao.updateData(taskTuban, ZD_FIELD_VALUE, new String[]{fieldValues.get(ZD_FIELD_VALUE)});
            }
        }
        return true;
	}

    /**
     * Same steps as saveZdData for the fw panel, additionally saving cs, szcs, fwyt, fwxz, jzxg
     * and the chosen fwjgId.
     */
    private boolean saveFwData() {
        Map<JZDMeasuerBean, String> valueMap = fwAdapter.getMetas();
        List<JZDMeasuerBean> mMeasureData = new ArrayList<>();
        if (valueMap == null || valueMap.size() == 0) {
            String value = fieldValues.get(FW_FIELD_VALUE);
            try {
                KZInfoBean bean = JSON.parseObject(value, KZInfoBean.class);
                if (bean != null) {
                    mMeasureData = bean.getBeen();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            for (JZDMeasuerBean key :
                    valueMap.keySet()) {
                String value = valueMap.get(key);
                try {
                    double jzd = Double.parseDouble(value);
                    JZDMeasuerBean bean = new JZDMeasuerBean(key.getName(), jzd);
                    mMeasureData.add(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        KZInfoBean kzInfoBean = new KZInfoBean();
        if (zdMode) {
            String zsbh = fwZsbhEt.getText() != null ? fwZsbhEt.getText().toString() : null;
            kzInfoBean.setZsbh(zsbh);
            if (!TextUtils.isEmpty(fwGsEt.getText())) {
                String gs = fwGsEt.getText().toString();
                int gsInt = NumberUtils.toInt(gs, 0);
                if (gsInt > 0) {
                    if (mMeasureData.size() == 0) {
                        int max = gsInt;
                        for (int i = 0; i < max; i++) {
                            if (i + 1 == max) {
                                mMeasureData.add(new JZDMeasuerBean("" + (i + 1) + "", 0));
                            } else {
                                mMeasureData.add(new JZDMeasuerBean("" + (i + 1) + "" + (i + 2) + "", 0));
                            }
                        }
                    }
                }
            }
        }
        String mj = fwMjEt.getText() != null ? fwMjEt.getText().toString() : "0";
        String gs = fwGsEt.getText() != null ? fwGsEt.getText().toString() : "0";
        // cs, szcs, jzxg and kzsm fall back to "0" here, whereas the zd kzsm falls back to "".
        String cs = csEt.getText() != null ? csEt.getText().toString() : "0";
        String szcs = szcsEt.getText() != null ? szcsEt.getText().toString() : "0";
        String czmj = fwCzmjEt.getText() != null ? fwCzmjEt.getText().toString() : "0";
        String fwyt = fwYtEt.getText() != null ? fwYtEt.getText().toString() : "";
        String fwxz = fwXzEt.getText() != null ? fwXzEt.getText().toString() : "";
        String jzxg = fwJzxgEt.getText() != null ? fwJzxgEt.getText().toString() : "0";
        String kzsm = fwKzsmEt.getText() != null ? fwKzsmEt.getText().toString() : "0";
        // fwjgId is null until a stored value or a picker choice sets it; it passes through
        // NumberUtils.replace with "null" and "" before it is stored.
        String fwjgStr = NumberUtils.replace(fwjgId, "null", "");
        kzInfoBean.setMj(mj);
        kzInfoBean.setGs(gs);
        kzInfoBean.setCs(cs);
        kzInfoBean.setSzcs(szcs);
        kzInfoBean.setCzmj(czmj);
        kzInfoBean.setFwyt(fwyt);
        kzInfoBean.setFwxz(fwxz);
        kzInfoBean.setJzxg(jzxg);
        kzInfoBean.setKzsm(kzsm);
        kzInfoBean.setFwjg(fwjgStr);
        if (CollectionUtils2.isNotEmpty(mMeasureData)) {
            Collections.sort(mMeasureData, new BeanNameComparator());
        }
        kzInfoBean.setBeen(mMeasureData);
        String data = JSON.toJSONString(kzInfoBean);
        LogUtil2.debug(FW_FIELD_VALUE, data);
        if (!TextUtils.isEmpty(data)) {
            if (taskTuban != null) {
                if (taskTuban.setFieldValue(FW_FIELD_VALUE, data)) {
                    // 再设置
                    fieldValues.put(FW_FIELD_VALUE, data);
                }

                mediaDao.updateData(taskTuban, FW_FIELD_VALUE, new String[]{fieldValues.get(FW_FIELD_VALUE)});
            }
        }
        return true;
    }

    /**
     * Saves zd before fw. Both save methods return true on every normal return, so this method
     * does as well, and onClick sends onSave after each save.
     */
    private boolean saveAll() {
        saveZdData();
        saveFwData();
        return true;
    }

}

/*
 * Shows and edits the basic-information fields of one config task tuban, a fixed set of named
 * TaskField values, and reports whether they changed. The constructor or initDatas snapshots each
 * recognised field's value into orginValues. onCreateView then inflates the layout, binds each
 * snapshot field to its view in viewTaskFieldMap, fills the views and wires the clicks. Enum
 * fields are edited through a bottom choice dialog and the signature through SignActivity plus a
 * broadcast receiver; both write straight into the TaskField and set isChange. Text and integer
 * views are copied back into their fields by checkChange and save.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.example.tool.signature.SignActivity;
import com.garralin.cloudquery_leader.configtask.db.EnumDataManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseJbxxFragment;
import com.garralin.cloudquery_leader.export.codec.Base64Util;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.widget.config.GwBottomChoseDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 耕地质量分等定级*的基本信息
 */
public class ConfigGdzldjJbxxFragment extends BaseJbxxFragment {
    /**
     * Each constant is matched exactly against TaskField.f_fieldname to decide how a field is
     * shown, parsed, written back and compared.
     */
    public static final String F_ID="f_id";
    public static final String F_YDBH="f_ydbh";
    public static final String F_ZLWZ = "f_zlwz";
    public static final String F_XZQDM="f_xzqdm";
    public static final String F_XZQMC="f_xzqmc1";
    public static final String F_SZZRQ="f_szzrq";
    public static final String F_SZ="f_sz";
    public static final String F_DMLX="f_dmlx";
    public static final String F_YDHB="f_ydhb";
    public static final String F_YDPD="f_ydpd";
    public static final String F_CJSJ="f_cjsj";
    public static final String F_DCDW="f_dcdw";
    public static final String F_DCRY="f_dcry";
    public static final String F_WYQM="f_sign";
    public static final String F_ISMYCREATE = "f_ismycreate";

    /**
     * Formats the capture time, stored as epoch milliseconds, for display; this class only formats
     * with it and never parses text back into a time.
     */
    private static final SimpleDateFormat SDF_CJSJ=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    private ImageView iv_sign;
    private TextView tv_dmlx;
    private EditText et_ydhb;
    private View notnull_ydbh, notnull_xzqdm, notnull_xzqmc, notnull_szzrq, notnull_sz, notnull_dmlx, notnull_ydhb, notnull_ydpd, notnull_cjsj, notnull_dcdw, notnull_dcry, notnull_wyqm, notnull_zlwz;
    private TextView tv_ydbh;
    private TextView tv_label_ydbh, tv_label_xzqdm, tv_label_xzqmc, tv_label_szzrq, tv_label_sz, tv_label_dmlx, tv_label_ydhb, tv_label_ydpd, tv_label_cjsj, tv_label_dcdw, tv_label_dcry, tv_label_wyqm, tv_label_zlwz;
    private EditText et_dcry;
    private EditText et_dcdw;
    private TextView tv_cjsj;
    private TextView tv_ydpd;
    private TextView btn_tomedia;
    private TextView tv_sz;
    private TextView tv_szzrq;
    private TextView tv_xzqdm;
    private TextView tv_xzqmc;
    private TextView tv_zlwz;
    private View rootView;

    private ConfigTaskInfo taskInfo;
    /**
     * The model being edited. Its TaskField objects are the keys of orginValues and the values of
     * viewTaskFieldMap, so an edit made through any of them is seen by checkChange.
     */
    private ConfigTaskTuban tuban;
    /**
     * Taken from the f_ismycreate field in putOriginValues; when the tuban has no such field it
     * keeps its current value, which starts at 1.
     */
    private int isMyCreate = 1;


    /**
     * Set by an enum choice, by opening the signature pad or by a received signature. Once true,
     * checkChange reports a change without comparing values, and nothing in this class clears it.
     */
    private boolean isChange;
    /**
     * Filled by initView from the snapshot keys, so only fields present in the tuban get a view;
     * click handlers, checkChange and save find their field through it.
     */
    private Map<View, TaskField> viewTaskFieldMap = new HashMap<>();
    /**
     * Baseline for checkChange: each recognised field's value at load time, with integer fields
     * normalised so that 0, empty or unparsable text becomes null.
     */
    private Map<TaskField, Object> orginValues = new HashMap<>();
    private StringBuffer strErr = new StringBuffer();
    private BaseFragment.OnKeyBoardLister onKeyBoardLister;
    /**
     * Invoked when the media button is tapped; if the host never sets it, the tap does nothing.
     */
    private ConfigGdzldjTrxxFragment.OnTakeMediaClickListner onTakeMediaClickListner;

    public void setOnTakeMediaClickListner(ConfigGdzldjTrxxFragment.OnTakeMediaClickListner onTakeMediaClickListner) {
        this.onTakeMediaClickListner = onTakeMediaClickListner;
    }

    /**
     * Needed because the framework recreates fragments through the no-argument constructor; such
     * an instance has no tuban until initDatas is called.
     */
    public ConfigGdzldjJbxxFragment() {
    }

    @SuppressLint({"NewApi", "ValidFragment"})
    public ConfigGdzldjJbxxFragment(ConfigTaskInfo taskInfo, ConfigTaskTuban tuban) {
        // The snapshot is taken here, before any view exists, so that onCreateView can bind and
        // fill the views.
        this.taskInfo = taskInfo;
        this.tuban = tuban;
        putOriginValues(tuban);
    }

    /**
     * Rebuilds the snapshot from scratch for the given tuban and assigns each enum field the
     * dictionary number that getShowText and onChooseTextClicked need for lookups. Fields whose
     * name matches none of the five type checks, such as f_id, stay out of the snapshot and so
     * never get a view. A null tuban or an empty field list leaves the snapshot empty.
     */
    private void putOriginValues(ConfigTaskTuban tuban) {
        orginValues.clear();
        if (tuban != null && CollectionUtil.isNotEmpty(tuban.getTaskFields())) {
            for (TaskField taskField : tuban.getTaskFields()) {
                //为枚举字段指定字典编号
                if (F_SZZRQ.equals(taskField.f_fieldname)) {
                    // Overwrites whatever dictionary number the field came with; this happens only
                    // for these four names.
                    taskField.f_dicno = "10021";
                } else if (F_SZ.equals(taskField.f_fieldname)) {
                    taskField.f_dicno = "10016";
                } else if (F_DMLX.equals(taskField.f_fieldname)) {
                    taskField.f_dicno = "10018";
                } else if (F_YDPD.equals(taskField.f_fieldname)) {
                    taskField.f_dicno = "10014";
                }

                switch (taskField.f_fieldname) {
                    case F_ISMYCREATE:
                        // Expects the stored value to be an Integer object so that the cast can
                        // unbox it.
                        isMyCreate = (int) taskField.getValue();
                        break;
                    default:
                        break;
                }
                // Text, signature, time and enum values are kept exactly as stored, because
                // checkChange compares them with equals against what the views and dialogs write
                // later.
                if (isTextType(taskField.f_fieldname) || isSignType(taskField.f_fieldname) || isTimeType(taskField.f_fieldname) || isEnumType(taskField.f_fieldname)) {
                    orginValues.put(taskField, taskField.getValue());
                } else if (isIntType(taskField.f_fieldname)) {
                    // Normalises the integer snapshot to match what checkChange writes back. A
                    // value of "12" or 12 stores 12, while null, "", "0" and non-numeric text all
                    // store null.
                    String text = null;
                    if (taskField.getValue() != null) {
                        text = String.valueOf(taskField.getValue());
                    }
                    if (!TextUtils.isEmpty(text)) {
                        try {
                            Integer integer = Integer.valueOf(text);
                            if (integer == 0) {
                                orginValues.put(taskField, null);
                            } else {
                                orginValues.put(taskField, integer);
                            }
                        } catch (Exception e) {
                            orginValues.put(taskField, null);
                        }
                    } else {
                        orginValues.put(taskField, null);
                    }
                }
                Log.i("haha", "ConfigGdzldjJbxxFragment: " + taskField.f_fieldname + ", " + taskField.getValue());
            }
        }
    }

    /**
     * Does a linear scan over the bound views. It returns null when the map is empty, when the
     * field is null or when no view carries that field name.
     */
    private View getViewByField(TaskField taskField) {
        if (viewTaskFieldMap.size() == 0 || taskField == null) {
            return null;
        }
        for (View view : viewTaskFieldMap.keySet()) {
            // Lookup is by field name, not by object. A TaskField from a tuban passed to initDatas
            // therefore finds the view registered for the field of the same name.
            if (taskField.f_fieldname.equals(viewTaskFieldMap.get(view).f_fieldname)) {
                return view;
            }
        }
        return null;
    }

    /**
     * Copies every snapshot field's current value into its view, choosing the conversion by field
     * kind. It relies on initView having already bound each field to a view, and the signature
     * branch draws into iv_sign.
     */
    private void initData() {
        for (TaskField taskField : orginValues.keySet()) {
            View view = getViewByField(taskField);
            if (isTextType(taskField.f_fieldname)) {
                ((TextView) view).setText((taskField.getValue() == null ? null : String.valueOf(taskField.getValue())));
            } else if (isEnumType(taskField.f_fieldname)) {
                // Enum values hold codes, possibly several joined by "&", and the view shows their
                // dictionary names through getShowText instead of the codes.
                String trueCode = taskField.getValue() == null ? "" : String.valueOf(taskField.getValue());
                String showText = getShowText(taskField, trueCode);
                ((TextView) view).setText(TextUtils.isEmpty(showText) ? "" : showText);
            } else if (isIntType(taskField.f_fieldname)) {
                String text = null;
                if (taskField.getValue() != null) {
                    text = String.valueOf(taskField.getValue());
                }
                // A stored 0 displays as blank, matching the snapshot that stores 0 as null. An
                // untouched 0 therefore becomes null in checkChange and still compares as
                // unchanged.
                if (!TextUtils.isEmpty(text)) {
                    try {
                        Integer integer = Integer.valueOf(text);
                        if (integer == 0) {
                            ((TextView) view).setText("");
                        } else {
                            ((TextView) view).setText("" + integer);
                        }
                    } catch (Exception e) {
                        ((TextView) view).setText("");
                    }
                } else {
                    ((TextView) view).setText("");
                }
            } else if (isSignType(taskField.f_fieldname)) {
                Object value = taskField.getValue();
                if (value != null) {
                    String sign = (String) value;
                    if (!TextUtils.isEmpty(sign)) {
                        // The signature is Base64 text of image bytes; it is decoded and shown as
                        // a bitmap only when non-empty.
                        iv_sign.setImageBitmap(BitmapFactory.decodeByteArray(Base64Util.decode(sign), 0, Base64Util.decode(sign).length));
                    }
                }
            } else if (isTimeType(taskField.f_fieldname)) {
                String text = null;
                if (taskField.getValue() != null) {
                    text = String.valueOf(taskField.getValue());
                }
                if (!TextUtils.isEmpty(text)) {
                    // A value of 0 or an empty value shows blank; any other number is formatted
                    // with SDF_CJSJ.
                    long longValue = StringUtil.getLong(text, 0);
                    if (longValue != 0) {
                        ((TextView) view).setText(SDF_CJSJ.format(new Date(longValue)));
                    } else {
                        ((TextView) view).setText("");
                    }
                } else {
                    ((TextView) view).setText("");
                }
            }
        }
    }

    /**
     * Text fields are copied back from their views in checkChange and save. The five classifiers
     * are disjoint, so each name falls into at most one kind, and a null name into none.
     */
    private boolean isTextType(String f_fieldname) {
        if (f_fieldname == null) {
            return false;
        }
        switch (f_fieldname) {
            case F_DCDW:
            case F_DCRY:
            case F_ZLWZ:
            case F_YDBH:
            case F_XZQDM:
            case F_XZQMC:
                return true;
            default:
                return false;
        }
    }

    /**
     * The capture time is display-only: no code in this class writes it back from its view.
     */
    private boolean isTimeType(String f_fieldname) {
        if (f_fieldname == null) {
            return false;
        }
        switch (f_fieldname) {
            case F_CJSJ:
                return true;
            default:
                return false;
        }
    }

    /**
     * The signature field is changed only through SignActivity and the broadcast receiver, never
     * from view text.
     */
    private boolean isSignType(String f_fieldname) {
        if (f_fieldname == null) {
            return false;
        }
        switch (f_fieldname) {
            case F_WYQM:
                return true;
            default:
                return false;
        }
    }

    /**
     * Integer fields treat 0 and empty text as no value, both when snapshotting and when reading
     * the view back.
     */
    private boolean isIntType(String f_fieldname) {
        if (f_fieldname == null) {
            return false;
        }
        switch (f_fieldname) {
            case F_YDHB:
                return true;
            default:
                return false;
        }
    }

    /**
     * Enum fields store codes and display dictionary names. Only dmlx and ydpd get a click handler
     * here; szzrq and sz are shown through initData and refreshYdInfo.
     */
    private boolean isEnumType(String f_fieldname) {
        if (f_fieldname == null) {
            return false;
        }
        switch (f_fieldname) {
            case F_SZZRQ:
            case F_SZ:
            case F_DMLX:
            case F_YDPD:
                return true;
            default:
                return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The order matters. initView binds fields to views before initData looks them up, and the
        // click handlers are attached only after the views have been found.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_configtask_gdzldj_jbxx, container, false);
        registReciver();
        initView();
        initData();
        initClick();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registReciver in onCreateView, so the receiver registered for a view is
        // removed when that view is destroyed.
        if (signResultReciver != null) {
            getActivity().unregisterReceiver(signResultReciver);
        }
    }

    private void initClick() {
        //dmlx 选择
        tv_dmlx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChooseTextClicked(tv_dmlx);
            }
        });
        //ydpd 选择
        tv_ydpd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChooseTextClicked(tv_ydpd);
            }
        });

        //签名
        iv_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pad opens only when the tuban has a signature field. isChange is set before
                // any result arrives, so opening the pad alone makes checkChange report a change.
                TaskField taskField = viewTaskFieldMap.get(iv_sign);
                if (taskField == null) {
                    return;
                }
                isChange = true;
                Intent intent = new Intent(getActivity(), SignActivity.class);
                // The field name is read back from the result broadcast, where it selects which
                // field receives the signature.
                intent.putExtra("f_fieldName", taskField.f_fieldname);
                startActivity(intent);
            }
        });
        //多媒体
        btn_tomedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到多媒体页
                if(onTakeMediaClickListner!=null){
                    onTakeMediaClickListner.toTakeMedia();
                }
            }
        });
    }

    /**
     * Finds every widget, then clears and rebinds viewTaskFieldMap from the current snapshot keys.
     * Calling it again after initDatas therefore points the views at the new tuban's field
     * objects.
     */
    private void initView() {
        tv_ydbh = (TextView) rootView.findViewById(R.id.tv_ydbh);
        notnull_ydbh = rootView.findViewById(R.id.notnull_ydbh);
        tv_label_ydbh = (TextView) rootView.findViewById(R.id.tv_label_ydbh);
        tv_xzqdm = (TextView) rootView.findViewById(R.id.tv_xzqdm);
        notnull_xzqdm = rootView.findViewById(R.id.notnull_xzqdm);
        tv_label_xzqdm = (TextView) rootView.findViewById(R.id.tv_label_xzqdm);
        tv_xzqmc = (TextView) rootView.findViewById(R.id.tv_xzqmc);
        notnull_xzqmc = rootView.findViewById(R.id.notnull_xzqmc);
        tv_label_xzqmc = (TextView) rootView.findViewById(R.id.tv_label_xzqmc);
        tv_zlwz = (TextView) rootView.findViewById(R.id.tv_zlwz);
        notnull_zlwz = rootView.findViewById(R.id.notnull_zlwz);
        tv_label_zlwz = (TextView) rootView.findViewById(R.id.tv_label_zlwz);
        tv_szzrq = (TextView) rootView.findViewById(R.id.tv_szzrq);
        notnull_szzrq = rootView.findViewById(R.id.notnull_szzrq);
        tv_label_szzrq = (TextView) rootView.findViewById(R.id.tv_label_szzrq);
        tv_sz = (TextView) rootView.findViewById(R.id.tv_sz);
        notnull_sz = rootView.findViewById(R.id.notnull_sz);
        tv_label_sz = (TextView) rootView.findViewById(R.id.tv_label_sz);
        tv_dmlx = (TextView) rootView.findViewById(R.id.tv_dmlx);
        notnull_dmlx = rootView.findViewById(R.id.notnull_dmlx);
        tv_label_dmlx = (TextView) rootView.findViewById(R.id.tv_label_dmlx);
        et_ydhb = (EditText) rootView.findViewById(R.id.et_ydhb);
        notnull_ydhb = rootView.findViewById(R.id.notnull_ydhb);
        tv_label_ydhb = (TextView) rootView.findViewById(R.id.tv_label_ydhb);
        tv_ydpd = (TextView) rootView.findViewById(R.id.tv_ydpd);
        notnull_ydpd = rootView.findViewById(R.id.notnull_ydpd);
        tv_label_ydpd = (TextView) rootView.findViewById(R.id.tv_label_ydpd);
        tv_cjsj = (TextView) rootView.findViewById(R.id.tv_cjsj);
        notnull_cjsj = rootView.findViewById(R.id.notnull_cjsj);
        tv_label_cjsj = (TextView) rootView.findViewById(R.id.tv_label_cjsj);
        et_dcdw = (EditText) rootView.findViewById(R.id.et_dcdw);
        notnull_dcdw = rootView.findViewById(R.id.notnull_dcdw);
        tv_label_dcdw = (TextView) rootView.findViewById(R.id.tv_label_dcdw);
        et_dcry = (EditText) rootView.findViewById(R.id.et_dcry);
        notnull_dcry = rootView.findViewById(R.id.notnull_dcry);
        tv_label_dcry = (TextView) rootView.findViewById(R.id.tv_label_dcry);
        iv_sign = (ImageView) rootView.findViewById(R.id.iv_sign);
        notnull_wyqm = rootView.findViewById(R.id.notnull_sign);
        tv_label_wyqm = (TextView) rootView.findViewById(R.id.tv_label_sign);
        btn_tomedia = (TextView) rootView.findViewById(R.id.btn_tomedia);

        viewTaskFieldMap.clear();
        for (TaskField taskField : orginValues.keySet()) {
            // Snapshot names with no case here stay unbound, and their views take no part in
            // checkChange or save.
            switch (taskField.f_fieldname) {
                case F_YDBH:
                    viewTaskFieldMap.put(tv_ydbh, taskField);
                    break;
                case F_XZQDM:
                    viewTaskFieldMap.put(tv_xzqdm, taskField);
                    break;
                case F_XZQMC:
                    viewTaskFieldMap.put(tv_xzqmc, taskField);
                    break;
                case F_ZLWZ:
                    viewTaskFieldMap.put(tv_zlwz, taskField);
                    break;
                case F_SZZRQ:
                    viewTaskFieldMap.put(tv_szzrq, taskField);
                    break;
                case F_SZ:
                    viewTaskFieldMap.put(tv_sz, taskField);
                    break;
                case F_DMLX:
                    viewTaskFieldMap.put(tv_dmlx, taskField);
                    break;
                case F_YDHB:
                    viewTaskFieldMap.put(et_ydhb, taskField);
                    break;
                case F_YDPD:
                    viewTaskFieldMap.put(tv_ydpd, taskField);
                    break;
                case F_CJSJ:
                    viewTaskFieldMap.put(tv_cjsj, taskField);
                    break;
                case F_DCDW:
                    viewTaskFieldMap.put(et_dcdw, taskField);
                    break;
                case F_DCRY:
                    viewTaskFieldMap.put(et_dcry, taskField);
                    break;
                case F_WYQM:
                    viewTaskFieldMap.put(iv_sign, taskField);
                    break;
            }
        }

    }

    /**
     * Created and registered in onCreateView and unregistered in onDestroyView; it is null before
     * the first view is created.
     */
    private SignResultReceiver signResultReciver;
    /**
     * Action of the broadcast that delivers a finished signature, carrying the Base64 image as
     * "sign" and the target field name as "f_fieldName".
     */
    public static final String ACTIVITY_SIGN_ACTIION = "com.leader.sign_result";

    private void registReciver() {
        signResultReciver = new SignResultReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTIVITY_SIGN_ACTIION);
        // Android 13 and later require a runtime receiver to declare whether other apps may send
        // to it; this one is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(signResultReciver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(signResultReciver, intentFilter);
        }
    }

    /**
     * Writes a delivered signature into the tuban field with the matching name and draws it into
     * iv_sign when the image text is non-empty.
     */
    class SignResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String sign = intent.getStringExtra("sign");
                String f_fieldName = intent.getStringExtra("f_fieldName");
                // Only the first field with that name is updated. A null or empty sign still
                // replaces the stored value and marks the form changed.
                if (tuban != null && !TextUtils.isEmpty(f_fieldName)) {
                    for (TaskField taskField : tuban.getTaskFields()) {
                        if (taskField.f_fieldname.equals(f_fieldName)) {
                            taskField.setValue(sign);
                            isChange = true;
                            if (!TextUtils.isEmpty(sign) && iv_sign != null) {
                                iv_sign.setImageBitmap(BitmapFactory.decodeByteArray(Base64Util.decode(sign), 0, Base64Util.decode(sign).length));
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns a stored code into its display name through the field's dictionary. Several codes
     * joined by "&" yield their names joined by "&", so "1&3" with both codes found gives
     * "name1&name3". Codes missing from the dictionary are dropped, and with no dictionary number
     * the joined case gives empty text. A single code with no dictionary number is shown as it is,
     * and a single code that is not found gives empty text.
     */
    private String getShowText(TaskField taskField, String trueCode) {
        if (taskField == null) {
            return null;
        }
        String showText = "";
        if (trueCode == null || TextUtils.isEmpty(trueCode) || TextUtils.isEmpty(trueCode)) {
            return "";
        } else {
            if (trueCode.contains("&")) {
                for (String temCode : trueCode.split("&")) {
                    if (!TextUtils.isEmpty(taskField.f_dicno)) {
                        EnumDomain enumDomain = EnumDataManager.getInstance().getEnumDomainByCodeAndDicno(Integer.valueOf(taskField.f_dicno), temCode);
                        if (enumDomain != null) {
                            showText += enumDomain.f_name + "&";
                        }

                    }
                }
            } else {
                if (!TextUtils.isEmpty(taskField.f_dicno)) {
                    EnumDomain enumDomain = EnumDataManager.getInstance().getEnumDomainByCodeAndDicno(Integer.valueOf(taskField.f_dicno), trueCode);
                    if (enumDomain != null) {
                        showText = enumDomain.f_name;
                    }
                } else {
                    //无字典编号时直接显示原值
                    showText = trueCode;
                }
            }
        }
        // Strips the separator left after the last joined name.
        if (showText.endsWith("&")) {
            showText = showText.substring(0, showText.length() - 1);
        }
        return showText;
    }

    @Override
    public void setOnKeyBoardLister(BaseFragment.OnKeyBoardLister onKeyBoardLister) {
        this.onKeyBoardLister = onKeyBoardLister;
    }

    @Override
    public boolean checkChange() {
        // Also copies the text and integer views back into their fields, so calling it updates the
        // model. It then compares every snapshot field with its current value, treating null as a
        // distinct value.
        if (isChange) { //是否已通过选择或签名修改
            return true;
        } else {
            if (viewTaskFieldMap != null && viewTaskFieldMap.size() > 0) {
                Set<View> views = viewTaskFieldMap.keySet();
                for (View view : views) {
                    TaskField taskField = viewTaskFieldMap.get(view);
                    if (taskField == null) {
                        continue;
                    }
                    if (isTextType(taskField.f_fieldname) && !isEnumType(taskField.f_fieldname)) {
                        String viewText = ((TextView) view).getText().toString().trim();
                        // Empty text becomes null only when the snapshot was null. A field that
                        // started null and was left blank, and one that started "" and stays
                        // blank, both compare as unchanged.
                        taskField.setValue(TextUtils.isEmpty(viewText) && orginValues.get(taskField) == null ? null : viewText);
                    } else if (isIntType(taskField.f_fieldname)) {
                        String text = ((TextView) view).getText().toString().trim();
                        // Mirrors the normalisation in putOriginValues: blank text becomes null,
                        // as a 0 snapshot does.
                        taskField.setValue((TextUtils.isEmpty(text)) ? null : StringUtil.getInt(text, 0));
                    }
                }
            }
            if (orginValues.size() > 0) {
                for (TaskField taskField : orginValues.keySet()) {
                    Log.i("haha", "checkChange: " + taskField.f_fieldname + ", " + taskField.getValue() + ", " + orginValues.get(taskField));
                    // A field counts as changed when exactly one side is null, or when both are
                    // non-null and unequal; the first such field returns true.
                    if (taskField.getValue() == null && orginValues.get(taskField) != null) {
                        return true;
                    } else if (orginValues.get(taskField) == null && taskField.getValue() != null) {
                        return true;
                    } else {
                        if (taskField.getValue() != null && orginValues.get(taskField) != null) {
                            if (!orginValues.get(taskField).equals(taskField.getValue())) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Replaces the model and snapshot and refills the views. viewTaskFieldMap is rebound to the
     * new field objects once the view exists.
     */
    public void initDatas(ConfigTaskTuban tuban) {

        this.tuban = tuban;
        // The new tuban must be snapshotted before rebinding, since initView builds its bindings
        // from the snapshot keys.
        putOriginValues(tuban);
        // Before onCreateView there are no views to rebind; onCreateView later binds and fills
        // them from the new snapshot.
        if (rootView != null) {
            initView();
        }
        initData();
    }

    @Override
    public void setOriginPrj(TaskPrj originPrj) {
    }

    @Override
    public void save(TaskPrj prj) {

        // Copies text and integer views back into their fields. Enum and signature values are
        // already in the fields from the dialog and the receiver, and the capture time is not
        // edited here. Unlike checkChange, blank text is stored as the empty string rather than
        // null.
        if (viewTaskFieldMap != null && viewTaskFieldMap.size() > 0) {
            Set<View> views = viewTaskFieldMap.keySet();
            for (View view : views) {
                TaskField taskField = viewTaskFieldMap.get(view);
                if (taskField == null) {
                    continue;
                }
                if (isTextType(taskField.f_fieldname) && !isEnumType(taskField.f_fieldname)) {
                    taskField.setValue(((TextView) view).getText().toString().trim());
                } else if (isIntType(taskField.f_fieldname)) {
                    String text = ((TextView) view).getText().toString().trim();
                    taskField.setValue((TextUtils.isEmpty(text)) ? null : StringUtil.getInt(text, 0));
                }
            }
        }
    }

    /**
     * 枚举域转为选择项，与字段当前值对应的项标为选中；枚举域为空时返回 null
     *
     * @param trueCodes 枚举域
     * @param taskField 字段
     */
    private List<SelectBean> domainsToSelectBeen(List<EnumDomain> trueCodes, TaskField taskField) {

        // Each choice carries the domain's f_id as its id, which onChose uses to look the domain
        // back up. The current value is compared by its string form: "2&5" selects the domains
        // coded 2 and 5, "2" selects only code 2, and a null value becomes the text "null".
        if (CollectionUtil.isNotEmpty(trueCodes)) {
            List<SelectBean> result = new ArrayList<>();
            String f_value = String.valueOf(taskField.getValue());
            String[] f_values = null;
            if (f_value.contains("&")) {
                f_values = f_value.split("&");
            }
            for (EnumDomain enumDomain : trueCodes) {
                SelectBean temSelectBean = null;
                if (f_values != null) {
                    boolean selected = false;
                    for (String temValue : f_values) {
                        if (temValue.equals(enumDomain.f_code)) {
                            selected = true;
                            break;
                        }
                    }
                    temSelectBean = new SelectBean(String.valueOf(enumDomain.f_id), enumDomain.f_name, selected);
                } else {
                    temSelectBean = new SelectBean(String.valueOf(enumDomain.f_id), enumDomain.f_name, (String.valueOf(taskField.getValue()).equals(enumDomain.f_code)));
                }

                result.add(temSelectBean);
            }
            return result;
        }
        return null;
    }

    private void onChooseTextClicked(final TextView textView) {
        // Opens the choice dialog only for a view bound to a field. The dialog lists every domain
        // of the field's dictionary with the current code or codes preselected.
        final TaskField taskField = viewTaskFieldMap.get(textView);
        if (taskField == null) {
            return;
        }
        //获取的是UI显示的
        List<EnumDomain> trueCodes = EnumDataManager.getInstance().getEnumDomains(Integer.valueOf(taskField.f_dicno), 0);
        List<SelectBean> showHints = domainsToSelectBeen(trueCodes, taskField);
        GwBottomChoseDialog dgBottom = new GwBottomChoseDialog(getActivity(), taskField);
        dgBottom.show();
        dgBottom.setTitle("请选择");
        dgBottom.setDatas(showHints);
        dgBottom.setOnGwBottomDgListener(new GwBottomChoseDialog.OnGwBottomDgListener<SelectBean>() {
            @Override
            public void onChose(TaskField field, SelectBean choseId) {
                //存储的是枚举编码，显示的是名称
                EnumDomain enumDomain = EnumDataManager.getInstance().getEnumDomainByFid(Integer.valueOf(choseId.id));
                // A selection replaces the value with a single code, even when the field held
                // several codes joined by "&".
                taskField.setValue(enumDomain.f_code);
                isChange = true;
                textView.setText(choseId.name);
            }
        });
    }

    /**
     * 刷新 ydbh/xzqdm/xzqmc/zlwz/szzrq/sz 字段的显示
     */
    public void refreshYdInfo(String ydbh, String xzqdm, String xzqmc, String zlwz, String szzrq, String sz) {
        // Needs the views, so it must run after onCreateView. The four text values go only to the
        // views and reach their fields on the next checkChange or save. The szzrq and sz codes are
        // turned into names when a field is bound, and their fields' values are not changed here.
        tv_ydbh.setText(ydbh);
        tv_xzqdm.setText(xzqdm);
        tv_xzqmc.setText(xzqmc);
        tv_zlwz.setText(zlwz);

        TaskField szzrqTaskField = viewTaskFieldMap.get(tv_szzrq);
        if(szzrqTaskField == null){
            tv_szzrq.setText(szzrq);
        }else{
            // For example, "3&4" shows the two dictionary names joined by "&", and a code missing
            // from the dictionary shows blank.
            String showText = getShowText(szzrqTaskField,szzrq);
            tv_szzrq.setText(TextUtils.isEmpty(showText) ?  "":showText);
        }

        TaskField szTaskField = viewTaskFieldMap.get(tv_sz);
        if(szTaskField == null){
            // With no bound sz field there is no dictionary to consult, so the raw text is shown.
            tv_sz.setText(sz);
        }else{
            String showText = getShowText(szTaskField,sz);
            tv_sz.setText(TextUtils.isEmpty(showText) ?  "":showText);
        }
    }
}

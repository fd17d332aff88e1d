/*
 * Collects a land or house survey record in a bottom dialog: an area field, a boundary-point count
 * and a two-column grid of per-edge measurements. Typing a positive count rebuilds the grid with
 * one zeroed row per point. Prefilled data from a KZInfoBean is loaded once the views exist. Save
 * parses each grid value to a double, packs area, count and rows into a new KZInfoBean, serialises
 * it with fastjson and passes the JSON string to OnSaveListener. Saving does not dismiss the
 * dialog, and the boolean flag only changes labels.
 */
package com.garralin.cloudquery_leader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.garralin.base.util.LogUtil2;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.adapter.JzdMeasureAdapter;
import com.garralin.cloudquery_leader.configtask.db.bean.JZDMeasuerBean;
import com.garralin.cloudquery_leader.configtask.db.bean.KZInfoBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 描述:    勘丈丈量底部弹框
 */
public class ConfigTaskZJDMeasureDialog extends Dialog {

    private JzdMeasureAdapter adapter;
    private TextView titleTextView;
    private TextView mjNameTextView;
    private EditText mjEditText;
    private TextView jzdgsTextView;
    private EditText gsEditText;
    private TextView dwTextView;
    private RecyclerView recyclerView;
    private Button saveButton;
    private OnSaveListener saveListener;

    private final String landTitle="宗地勘丈信息";
    private final String blankLandHint="";
    private final String landAreaLabel="宗地勘丈面积(平方米):";
    private final String houseAreaLabel="房屋勘丈面积(平方米):";
    private final String blankHouseHint="";
    private final String blankHint="";
    private final String landPointLabel="宗地勘丈界址点(个):";
    private final String housePointLabel="房屋勘丈界址点(个):";


    /**
     * Only the three-argument constructor sets this flag and info. The other constructors leave
     * them false and null, which gives the house labels and no prefill.
     */
    private boolean isLand; //true为宗地勘丈，false为房屋勘丈
    private KZInfoBean info;

    public ConfigTaskZJDMeasureDialog(Context context) {
        super(context);
        setupWindow();
    }

    public ConfigTaskZJDMeasureDialog(Context context, int themeResId) {
        super(context, themeResId);
        setupWindow();
    }

    public ConfigTaskZJDMeasureDialog(Context context, boolean isLand, KZInfoBean info) {
        super(context);
        this.isLand=isLand;
        this.info=info;
        setupWindow();
    }

    /**
     * An entry whose value is null or not a number makes parseDouble throw; it is skipped after
     * the trace is printed, so the saved list can be shorter than the grid. The list follows the
     * map's key order, which is not necessarily the grid order. Area and count are stored as raw
     * text, falling back to "0" only when getText returns null, so an empty field is saved as an
     * empty string.
     */
    private void collectAndSave() {
        Map<JZDMeasuerBean, String> map = adapter.getMetas();
        List<JZDMeasuerBean> results = new ArrayList<>();
        if (null != map && map.size() != 0) {
            Iterator<JZDMeasuerBean> keys = map.keySet().iterator();
            while (keys.hasNext()) {
                JZDMeasuerBean measuerBean = keys.next();
                String value = map.get(measuerBean);
                try {
                    double parseDouble = Double.parseDouble(value);
                    // Each row is rebuilt from the key's name and the parsed number; for example,
                    // the text "12.5" becomes 12.5.
                    JZDMeasuerBean newBean = new JZDMeasuerBean(measuerBean.getName(), parseDouble);
                    results.add(newBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        KZInfoBean saveBean=new KZInfoBean();
        saveBean.setMj(mjEditText.getText()!=null?mjEditText.getText().toString():"0");
        saveBean.setGs(gsEditText.getText()!=null?gsEditText.getText().toString():"0");
        saveBean.setBeen(results);
        String json= JSON.toJSONString(saveBean);
        LogUtil2.log("",json);
        if(!TextUtils.isEmpty(json)) {
            if (null != saveListener) {
                saveListener.onSave(json);
            }
        }
    }

    /**
     * 布局显示在底部
     */
    private void setupWindow() {
        // The feature request has to happen here, before onCreate sets the content. The later
        // attributes leave the window full width and content height at the bottom.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setGravity(Gravity.BOTTOM);
        Window dialogWindow = this.getWindow();
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        //获得窗口属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置窗口属性
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    private void initViews() {
        titleTextView = (TextView) findViewById(R.id.titleTv);
        mjNameTextView = (TextView) findViewById(R.id.mjNameTV);
        mjEditText = (EditText) findViewById(R.id.mjEt);
        jzdgsTextView = (TextView) findViewById(R.id.jzdgsTV);
        gsEditText = (EditText) findViewById(R.id.gsEt);
        dwTextView = (TextView) findViewById(R.id.dwTv);
        recyclerView = (RecyclerView) findViewById(R.id.reycler);
        saveButton = (Button) findViewById(R.id.save);

        // Both modes set the point label and the area hint from fields. Land mode sets a title,
        // while house mode clears it.
        if(isLand){
            titleTextView.setText(landTitle);
            mjNameTextView.setText(landAreaLabel);
            mjEditText.setHint(blankLandHint);
            jzdgsTextView.setText(blankHint);
        }else{
            titleTextView.setText("");
            mjNameTextView.setText(houseAreaLabel);
            mjEditText.setHint(blankHouseHint);
            jzdgsTextView.setText(blankHint);
        }

        gsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                try {
                    int integer = Integer.parseInt(string);
                    if (integer > 0) {
                        // Both branches build the same rows and the same unit text.
                        if(isLand) {
                            StringBuffer stringBuffer = new StringBuffer();
                            stringBuffer.append("");
                            List<JZDMeasuerBean> gengs = new ArrayList<>();
                            for (int a = 0; a < integer; a++) {
                                stringBuffer.append("" + (a + 1));
                                if ((a + 1) == integer) {
                                    gengs.add(new JZDMeasuerBean("" + (a + 1) + "", 0.0));
                                } else {
                                    gengs.add(new JZDMeasuerBean("" + (a + 1) + "" + (a + 2) + "", 0.0));
                                }
                            }
                            stringBuffer.append(")");
                            dwTextView.setText(stringBuffer.toString());
                            adapter.setDatas(gengs);
                        }else{
                            StringBuffer stringBuffer = new StringBuffer();
                            stringBuffer.append("");
                            List<JZDMeasuerBean> gengs = new ArrayList<>();
                            for (int a = 0; a < integer; a++) {
                                stringBuffer.append("" + (a + 1));
                                if ((a + 1) == integer) {
                                    gengs.add(new JZDMeasuerBean("" + (a + 1) + "", 0.0));
                                } else {
                                    gengs.add(new JZDMeasuerBean("" + (a + 1) + "" + (a + 2) + "", 0.0));
                                }
                            }
                            stringBuffer.append(")");
                            dwTextView.setText(stringBuffer.toString());
                            adapter.setDatas(gengs);
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The watcher only runs on later text changes, so the adapter created here exists before
        // any count can be typed or prefilled.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false));
        adapter = new JzdMeasureAdapter();
        recyclerView.setAdapter(adapter);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //完成
                collectAndSave();
            }
        });

        // Order matters: setting the count text fires the watcher, which replaces the grid with
        // zeroed rows. The saved rows must therefore be loaded after it to survive.
        if(info!=null){
            mjEditText.setText(info.getMj());
            gsEditText.setText(info.getGs());
            adapter.setDatas(info.getBeen());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_config_zjd_measure_layout);
        initViews();
    }

    public void setOnSaveListener(OnSaveListener listener) {
        this.saveListener = listener;
    }


    public interface OnSaveListener {
        void onSave(String json);
    }
}

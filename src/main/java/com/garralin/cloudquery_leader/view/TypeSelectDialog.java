/*
 * Bottom-anchored, full-width list dialog that lets the user pick one value from one of seven
 * fixed option sets, chosen by a type code. A caller sets the type and the preset value with
 * setSelection and registers a callback before the dialog is first shown. onCreate then inflates
 * the layout, and initViews fills the title and the list for that type. Tapping a row highlights
 * it, marks it in that type's adapter, reports its index and label to the callback, and cancels
 * the dialog 200 ms later. Each option list and its adapter are built lazily, once per dialog
 * instance, and reused after that.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.regist.adapter.SingleChoiceAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TypeSelectDialog extends Dialog {
    //1-用户类型，2-设备类型，3-变更范围情况，4-严重程度，5-问题类型，6-快拍类型，7-错误类型
    public final static int TYPE_USER = 1;
    public final static int TYPE_DEVICE = 2;
    public final static int TYPE_SCOPE = 3;
    public final static int TYPE_SEVERITY = 4;
    public final static int TYPE_PROBLEM = 5;
    public final static int TYPE_QUICK = 6;
    public final static int TYPE_ERROR = 7;

    private LinearLayout operateLayout;
    private TextView titleView;
    private ListView listView;
    private TextView cancelView;

    /**
     * Receives the picked row and is public as well as settable through setSelCallback. When null,
     * a tap still highlights the row and closes the dialog, but the adapter selection is not
     * updated.
     */
    public ISelCallback callback;
    /**
     * Both this and selectedValue are read by initViews, which runs from onCreate, so they must be
     * set before the dialog is first shown.
     */
    private int type;
    private String selectedValue;
    private SingleChoiceAdapter userTypeAdapter;
    private SingleChoiceAdapter deviceTypeAdapter;
    private SingleChoiceAdapter scopeAdapter;
    private SingleChoiceAdapter severityAdapter;
    /**
     * The click handler indexes this list and its siblings by the tapped row position, so each
     * list's order decides the index reported to the callback.
     */
    private final List<String> userTypes = new ArrayList<>();
    private final List<String> deviceTypes = new ArrayList<>();
    private final List<String> scopeTypes = new ArrayList<>();
    private final List<String> severityTypes = new ArrayList<>();
    private final String[] severityLevels = new String[]{"一般", "中等", "严重"};
    private SingleChoiceAdapter problemAdapter;
    private final List<String> problemTypes = new ArrayList<>();
    private SingleChoiceAdapter quickTypeAdapter;
    private final List<String> quickTypes = new ArrayList<>();
    private SingleChoiceAdapter errorAdapter;
    private final List<String> errorTypes = new ArrayList<>();

    public TypeSelectDialog(Context context) {
        super(context);
        initWindow();
    }

    public TypeSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        initWindow();
    }

    public TypeSelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWindow();
    }

    /**
     * Called from every constructor because requestWindowFeature only takes effect before content
     * is set, which happens later in onCreate. Removing the decor padding and matching the parent
     * width makes the sheet span the screen edge to edge at the bottom, while the height follows
     * the list.
     */
    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM);
        Window window = getWindow();
        //去除dlg的padding
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    private void initViews() {
        operateLayout = findViewById(R.id.dlg_typesel_operate);
        // With the operate area hidden, only the title, the list and the cancel row are visible.
        operateLayout.setVisibility(View.GONE);
        titleView = findViewById(R.id.dlg_typesel_title);
        listView = findViewById(R.id.dlg_typesel_content);
        cancelView = findViewById(R.id.dlg_typesel_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cancel() rather than dismiss(), so any cancel listener set on the dialog
                // also fires.
                TypeSelectDialog.this.cancel();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped row directly on its view, before the adapter selection
                // changes.
                view.setBackgroundColor(Color.parseColor("#E9E9EB"));
                // The adapter update and the report both sit behind this null check, but the
                // dialog closes either way.
                if (callback != null) {
                    if (type == TYPE_USER) {
                        userTypeAdapter.setSelectedPosition(position);
                        callback.onSelCallback(position, userTypes.get(position));
                    } else if (type == TYPE_DEVICE) {
                        deviceTypeAdapter.setSelectedPosition(position);
                        callback.onSelCallback(position, deviceTypes.get(position));
                    } else if (type == TYPE_SCOPE) {
                        scopeAdapter.setSelectedPosition(position);
                        callback.onSelCallback(position, scopeTypes.get(position));
                    } else if (type == TYPE_SEVERITY) {
                        severityAdapter.setSelectedPosition(position);
                        callback.onSelCallback(position, severityTypes.get(position));
                    } else if (type == TYPE_PROBLEM) {
                        problemAdapter.setSelectedPosition(position);
                        callback.onSelCallback(position, problemTypes.get(position));
                    } else if (type == TYPE_QUICK) {
                        quickTypeAdapter.setSelectedPosition(position);
                        callback.onSelCallback(position, quickTypes.get(position));
                    } else if (type == TYPE_ERROR) {
                        errorAdapter.setSelectedPosition(position);
                        callback.onSelCallback(position, errorTypes.get(position));
                    }
                }
                // Closing is delayed by 200 ms so the highlight stays visible briefly. The Handler
                // binds to the looper of the click thread, which is the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TypeSelectDialog.this.cancel();
                    }
                }, 200);
            }
        });

        if (type == TYPE_USER) {
            titleView.setText("用户类型");
            // The null check limits list filling to once per instance, so running this branch
            // again never appends duplicates. The loop maps codes 1 and 2 to labels: i=0 gives
            // code 1 and i=1 gives code 2.
            if (userTypeAdapter == null) {
                for (int i = 0; i < 2; i++) {
                    userTypes.add(PubDef.UserTypeDef.UserTypeCodeToStr(i + 1));
                }
                userTypeAdapter = new SingleChoiceAdapter(userTypes);
            }
            // Passes the preset value to the adapter on every build, including when the adapter is
            // reused.
            userTypeAdapter.setSelectedItem(selectedValue);
            listView.setAdapter(userTypeAdapter);
        } else if (type == TYPE_DEVICE) {
            titleView.setText("设备类型");
            if (deviceTypeAdapter == null) {
                for (int i = 0; i < 2; i++) {
                    deviceTypes.add(PubDef.DeviceTypeDef.DeviceTypeCodeToStr(i + 1));
                }
                deviceTypeAdapter = new SingleChoiceAdapter(deviceTypes);
            }
            deviceTypeAdapter.setSelectedItem(selectedValue);
            listView.setAdapter(deviceTypeAdapter);
        } else if (type == TYPE_SCOPE) {
            titleView.setText("变更范围情况");
            if (scopeAdapter == null) {
                for (int i = 0; i < 2; i++) {
                    scopeTypes.add(PubDef.Bgfw.BgfwCodeToStr(i + 1));
                }
                scopeAdapter = new SingleChoiceAdapter(scopeTypes);
            }
            scopeAdapter.setSelectedItem(selectedValue);
            listView.setAdapter(scopeAdapter);
        } else if (type == TYPE_SEVERITY) {
            titleView.setText("严重程度");
            if (severityAdapter == null) {
                // Copies the three fixed levels in array order, so index 0 in the callback is the
                // first level.
                Collections.addAll(severityTypes, severityLevels);
                severityAdapter = new SingleChoiceAdapter(severityTypes);
            }
            severityAdapter.setSelectedItem(selectedValue);
            listView.setAdapter(severityAdapter);
        } else if (type == TYPE_PROBLEM) {
            titleView.setText("问题类型");
            if (problemAdapter == null) {
                problemTypes.clear();
                // The four labels come from string resources, resolved through the dialog's
                // context.
                problemTypes.add(getContext().getString(R.string.landtype_identify_str));
                problemTypes.add(getContext().getString(R.string.survey_jz_str));
                problemTypes.add(getContext().getString(R.string.database_develop_str));
                problemTypes.add(getContext().getString(R.string.zonghelei_str));
                problemAdapter = new SingleChoiceAdapter(problemTypes);
            }
            problemAdapter.setSelectedItem(selectedValue);
            listView.setAdapter(problemAdapter);
        } else if (type == TYPE_QUICK) {
            titleView.setText("快拍类型");
            if (quickTypeAdapter == null) {
                quickTypes.clear();
                // Five fixed labels; the callback index follows this order, so index 4 is the last
                // one.
                quickTypes.add("违法巡查");
                quickTypes.add("日常变更");
                quickTypes.add("调研检查");
                quickTypes.add("宅基地审批");
                quickTypes.add("其他");
                quickTypeAdapter = new SingleChoiceAdapter(quickTypes);
            }
            quickTypeAdapter.setSelectedItem(selectedValue);
            listView.setAdapter(quickTypeAdapter);
        } else if (type == TYPE_ERROR) {
            titleView.setText("错误类型");
            if (errorAdapter == null) {
                errorTypes.clear();
                // Three fixed labels; index 2 in the callback is the last one.
                errorTypes.add("未返回查询结果");
                errorTypes.add("查询结果有误");
                errorTypes.add("其他");
                errorAdapter = new SingleChoiceAdapter(errorTypes);
            }
            errorAdapter.setSelectedItem(selectedValue);
            listView.setAdapter(errorAdapter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because its findViewById calls would otherwise
        // find no views.
        setContentView(R.layout.dlg_typeselect);
        initViews();
    }

    public void setSelCallback(ISelCallback callback) {
        this.callback = callback;
    }

    /**
     * Must be called before the first show. onCreate runs once per dialog, so a later call does
     * not rebuild the title or the list.
     */
    public void setSelection(int type, String selectedValue) {
        this.type = type;
        this.selectedValue = selectedValue;
    }

    public interface ISelCallback {

        /**
         * index is the tapped row position in the current type's option list, and content is the
         * label at that position.
         */
        void onSelCallback(int index, String content);
    }
}

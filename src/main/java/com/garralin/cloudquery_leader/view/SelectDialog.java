/*
 * A full-width single-choice list dialog anchored to the bottom of the screen. setType picks one
 * of seven lists (1 to 7) and the value to show as selected. onCreate then builds the views
 * through setupViews. Each list and its adapter are filled only the first time they are needed and
 * are then kept in fields. Tapping a row highlights it, marks it in the adapter and reports the
 * position and text to the listener, and the dialog cancels itself 200 ms later.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Dialog;
import android.content.Context;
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
import java.util.List;

/**
 * 只有列表
 * type:1、用户类型 2、设备类型 3、变更范围
 * */
public class SelectDialog extends Dialog {

    public SelectDialog(Context context) {
        super(context);
        initWindow();
    }
    /**
     * The second argument goes to Dialog as a theme resource id. It is not the list type, which
     * comes only from setType.
     */
    public SelectDialog(Context context,int type){
        super(context,type);
        initWindow();
    }

    public interface SelectDialogListener {
        public abstract void onSelect(int position, String value);
    }

    private List<String> userTypes = new ArrayList<>();
    private List<String> deviceTypes = new ArrayList<>();
    private List<String> changeScopes = new ArrayList<>();
    private List<String> severities = new ArrayList<>();//严重程度
    /**
     * These labels fill the severity list in this order, so each label's index is the position
     * passed to onSelect.
     */
    private final String[] severityNames = {"一般", "中等", "严重"};

    private SingleChoiceAdapter userTypeAdapter;
    private SingleChoiceAdapter deviceTypeAdapter;
    private SingleChoiceAdapter changeScopeAdapter;
    private SingleChoiceAdapter severityAdapter;
    /**
     * Values 4 to 7 are handled as well: severity, problem type, inspection type and error type.
     * Any other value leaves the list and title empty.
     */
    private int selectedType;//1:用户类型 2:设备类型 3:变更范围
    private String selectedValue;
    private LinearLayout buttonRow;
    private TextView titleView;
    private ListView listView;
    private TextView cancelView;
    /**
     * The field is public, so it can be assigned directly as well as through setListener.
     */
    public SelectDialogListener listener;
    /**
     * initWindow runs from both constructors, before onCreate calls setContentView, which is
     * required for the no-title request. With zero decor padding, full width and wrap-content
     * height, the sheet sits flush against the bottom and sides of the screen.
     */
    private void initWindow(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp =window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
    private void setupViews() {
        buttonRow = (LinearLayout)findViewById(R.id.buttonRow);//按钮布局
        // The button row from the shared layout is hidden, so only the list and the cancel view
        // are shown.
        buttonRow.setVisibility(View.GONE);
        titleView = (TextView)findViewById(R.id.txt);//标题
        listView = (ListView)findViewById(R.id.listView);
        cancelView = (TextView)findViewById(R.id.cancelBtn); //取消按钮
        cancelView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                SelectDialog.this.cancel();

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The background is set directly on the tapped row view, so the highlight appears
                // at once, before the dialog closes.
                view.setBackgroundColor(Color.parseColor("#E9E9EB"));
                // Without a listener, the adapter's selection is not updated, but the dialog still
                // closes after the delay.
                if (listener != null) {
                    if (selectedType == 1) {
                        userTypeAdapter.setSelectedPosition(position);
                        // The position indexes the same list the adapter shows, so position and
                        // value always match.
                        listener.onSelect(position, userTypes.get(position));
                    } else if (selectedType == 2) {
                        deviceTypeAdapter.setSelectedPosition(position);
                        listener.onSelect(position, deviceTypes.get(position));
                    } else if (selectedType == 3) {
                        changeScopeAdapter.setSelectedPosition(position);
                        listener.onSelect(position, changeScopes.get(position));
                    } else if (selectedType == 4) {
                        severityAdapter.setSelectedPosition(position);
                        listener.onSelect(position, severities.get(position));
                    }else if (selectedType == 5) {
                        problemTypeAdapter.setSelectedPosition(position);
                        listener.onSelect(position, problemTypes.get(position));
                    }else if (selectedType == 6) {
                        inspectionTypeAdapter.setSelectedPosition(position);
                        listener.onSelect(position, inspectionTypes.get(position));
                    }else if (selectedType == 7) {
                        errorTypeAdapter.setSelectedPosition(position);
                        listener.onSelect(position, errorTypes.get(position));
                    }

                }
                // The 200 ms delay keeps the highlighted row on screen briefly before the dialog
                // is cancelled.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SelectDialog.this.cancel();
                    }
                }, 200);
            }

        });

        if (selectedType == 1){ //用户类型
            titleView.setText("用户类型");
            if (userTypeAdapter == null) {
                // The loop passes codes 1 and 2 to the converter, so this list always has exactly
                // two entries. The same pattern fills the lists for types 2 and 3.
                for (int i =0; i<2; i++) {
                    userTypes.add(PubDef.UserTypeDef.UserTypeCodeToStr((i + 1)));
                }
                userTypeAdapter = new SingleChoiceAdapter(userTypes);
            }
            // The preselected value is applied on every build, even when an existing adapter is
            // reused.
            userTypeAdapter.setSelectedItem(selectedValue);
            listView.setAdapter(userTypeAdapter);
        }else if (selectedType == 2){//设备类型
            titleView.setText("设备类型");
            if (deviceTypeAdapter == null) {
                for (int i =0; i< 2; i++) {
                    deviceTypes.add(PubDef.DeviceTypeDef.DeviceTypeCodeToStr((i + 1)));
                }
                deviceTypeAdapter = new SingleChoiceAdapter(deviceTypes);
            }
            deviceTypeAdapter.setSelectedItem(selectedValue);
            listView.setAdapter(deviceTypeAdapter);
        }else if (selectedType == 3){//变更范围情况
            titleView.setText("变更范围情况");
            if (changeScopeAdapter == null) {
                for (int i =0; i< 2; i++) {
                    changeScopes.add(PubDef.Bgfw.BgfwCodeToStr((i + 1)));
                }
                changeScopeAdapter = new SingleChoiceAdapter(changeScopes);
            }
            changeScopeAdapter.setSelectedItem(selectedValue);
            listView.setAdapter(changeScopeAdapter);
        }else if (selectedType == 4){//严重程度
            titleView.setText("严重程度");
            if (severityAdapter == null) {
                // The list is filled only while the adapter is still null, so showing the dialog
                // again does not add the labels twice.
                for (int i = 0; i < severityNames.length; i++) {
                    severities.add(severityNames[i]);
                }
                severityAdapter = new SingleChoiceAdapter(severities);
            }
            severityAdapter.setSelectedItem(selectedValue);
            listView.setAdapter(severityAdapter);
        }else if (selectedType == 5) {//我的问题类型
            titleView.setText("问题类型");
            if (problemTypeAdapter == null) {
                // Clearing before filling keeps the list at exactly four entries, taken from
                // string resources.
                problemTypes.clear();
                problemTypes.add(this.getContext().getString(R.string.type_sdjc));
                problemTypes.add(this.getContext().getString(R.string.type_gdzl));
                problemTypes.add(this.getContext().getString(R.string.type_fxby));
                problemTypes.add(this.getContext().getString(R.string.type_others));
                problemTypeAdapter = new SingleChoiceAdapter(problemTypes);
            }
            problemTypeAdapter.setSelectedItem(selectedValue);
            listView.setAdapter(problemTypeAdapter);
        }else if (selectedType == 6){//快拍类型
            titleView.setText("快拍类型");
            if (inspectionTypeAdapter == null) {
                inspectionTypes.clear();
                inspectionTypes.add("违法巡查");
                inspectionTypes.add("日常变更");
                inspectionTypes.add("调研检查");
                inspectionTypes.add("宅基地审批");
                inspectionTypes.add("其他");
                inspectionTypeAdapter = new SingleChoiceAdapter(inspectionTypes);
            }
            inspectionTypeAdapter.setSelectedItem(selectedValue);
            listView.setAdapter(inspectionTypeAdapter);
        }else if (selectedType == 7){//错误类型
            titleView.setText("错误类型");
            if (errorTypeAdapter == null) {
                errorTypes.clear();
                errorTypes.add("未返回查询结果");
                errorTypes.add("查询结果有误");
                errorTypes.add("其他");
                errorTypeAdapter = new SingleChoiceAdapter(errorTypes);
            }
            errorTypeAdapter.setSelectedItem(selectedValue);
            listView.setAdapter(errorTypeAdapter);
        }

    }

    /**
     * setupViews reads these values only from onCreate, so they must be set before the dialog is
     * first shown.
     */
    public void setType(int type,String value){
        selectedType = type;
        selectedValue = value;
    }
    public void setListener(SelectDialogListener listener) { this.listener = listener; }

    /**
     * These three lists and adapters back types 5 to 7 and follow the same lazy-fill rule as the
     * fields above.
     */
    private List<String> problemTypes = new ArrayList<>();
    private SingleChoiceAdapter problemTypeAdapter;
    private List<String> inspectionTypes = new ArrayList<>();
    private SingleChoiceAdapter inspectionTypeAdapter;
    private List<String> errorTypes = new ArrayList<>();
    private SingleChoiceAdapter errorTypeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectdialog);
        setupViews();

    }
}

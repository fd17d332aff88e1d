/*
 * Settings screen where the user picks one option for one of three sync-related preferences,
 * stored through SharedPrefrencesUtil under the name "user". start() launches it with BUNDLE_TYPE
 * as the mode, and onCreate reads that mode. bindViews shows the matching panel, restores that
 * mode's stored value and marks it, and initClick wires the option rows and the save button.
 * selectedOption is the state shared by the option handlers and save. It is written to the current
 * mode's key only when save is pressed, so leaving by other means keeps the old stored value.
 */
package com.garralin.cloudquery_leader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;

/**
 * 描述：同步页面
 */
public class SyncActivity extends BaseActivity {

    private View snapPanel;
    private View option1View;
    private ImageView option1Check;
    private View option2View;
    private ImageView option2Check;

    private View taskPanel;
    private View option8View;
    private ImageView option8Check;
    private View option9View;
    private ImageView option9Check;

    private View loginPanel;
    private View option3View;
    private ImageView option3Check;
    private View option4View;
    private ImageView option4Check;
    private View option5View;
    private ImageView option5Check;

    private Button saveButton;

    /**
     * 1 shows the snap panel (key SP_SNAP, options 1-2), 2 the login panel (SP_LOGIN, options 3-5)
     * and 3 the task panel (SP_TASK_SYN, options 8-9). Any other value leaves the panels as laid
     * out and saves nothing.
     */
    private int syncMode;
    /**
     * Option numbers run across the three panels rather than per panel, e.g. the login panel's
     * first option is 3.
     */
    private int selectedOption;

    /**
     * Every view is bound before the mode branch because selectOption touches all seven check
     * images, including those in hidden panels.
     */
    private void bindViews() {
        snapPanel = this.findViewById(R.id.snap_panel);
        option1View = this.findViewById(R.id.option1);
        option1Check = (ImageView) this.findViewById(R.id.image_check1);
        option2View = this.findViewById(R.id.option2);
        option2Check = (ImageView) this.findViewById(R.id.image_check2);

        loginPanel= this.findViewById(R.id.login_panel);
        option3View = this.findViewById(R.id.option3);
        option3Check = (ImageView) this.findViewById(R.id.image_check3);
        option4View = this.findViewById(R.id.option4);
        option4Check = (ImageView) this.findViewById(R.id.image_check4);
        option5View = this.findViewById(R.id.option5);
        option5Check = (ImageView) this.findViewById(R.id.image_check5);

        taskPanel = this.findViewById(R.id.task_panel);
        option8View = this.findViewById(R.id.option8);
        option8Check = (ImageView) this.findViewById(R.id.image_check8);
        option9View = this.findViewById(R.id.option9);
        option9Check = (ImageView) this.findViewById(R.id.image_check9);

        saveButton = (Button) this.findViewById(R.id.btn_save);

        if (syncMode == 1) {
            snapPanel.setVisibility(View.VISIBLE);
            loginPanel.setVisibility(View.GONE);
            taskPanel.setVisibility(View.GONE);
            setTitle("随手拍同步设置");
            // The stored value is cast to int. The defaults give option 1 for snap and option 3
            // for login, so these panels show a mark on first open.
            int selected = (int)SharedPrefrencesUtil.getData(mContext, "user", "SP_SNAP", 1);
            selectedOption = selected;
            selectOption(selected);
        }
        else if (syncMode == 2) {
            snapPanel.setVisibility(View.GONE);
            loginPanel.setVisibility(View.VISIBLE);
            taskPanel.setVisibility(View.GONE);
            setTitle("登录设置");
            int selected = (int)SharedPrefrencesUtil.getData(mContext, "user", "SP_LOGIN", 3);
            selectedOption = selected;
            selectOption(selected);
        }
        else if (syncMode == 3) {
            snapPanel.setVisibility(View.GONE);
            loginPanel.setVisibility(View.GONE);
            taskPanel.setVisibility(View.VISIBLE);
            // Mode 3 restores SP_TASK_SYN. With nothing stored, selectedOption stays 0 and nothing
            // is marked until a tap.
            setTitle("任务同步设置");
            int selected = (int)SharedPrefrencesUtil.getData(mContext, "user", "SP_TASK_SYN", 0);
            selectedOption = selected;
            selectOption(selected);
        }
    }

    /**
     * Clears all seven check images, then marks the one for the given number. A value with no
     * case, such as 0, 6 or 7, leaves every image cleared. It is used both when restoring a stored
     * value and on each tap.
     */
    private void selectOption(int selected){
        this.option1Check.setSelected(false);
        this.option2Check.setSelected(false);
        this.option3Check.setSelected(false);
        this.option4Check.setSelected(false);
        this.option5Check.setSelected(false);

        this.option8Check.setSelected(false);
        this.option9Check.setSelected(false);

        switch (selected) {
            case 1:
                option1Check.setSelected(true);
                break;
            case 2:
                option2Check.setSelected(true);
                break;
            case 3:
                option3Check.setSelected(true);
                break;
            case 4:
                option4Check.setSelected(true);
                break;
            case 5:
                option5Check.setSelected(true);
                break;
            case 8:
                option8Check.setSelected(true);
                break;
            case 9:
                option9Check.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the screen with plain startActivity rather than for a result; type becomes
     * BUNDLE_TYPE and chooses the mode.
     */
    public static void start(Context mContext, int type) {
        Intent starter = new Intent(mContext, SyncActivity.class);
        starter.putExtra("BUNDLE_TYPE", type);
        mContext.startActivity(starter);
    }

    /**
     * Each row handler only updates selectedOption and the marks; nothing is stored until save is
     * pressed.
     */
    private void initClick() {
        option1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption=1;
                selectOption(selectedOption);
            }
        });

        option2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption=2;
                selectOption(selectedOption);
            }
        });

        option3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption=3;
                selectOption(selectedOption);
            }
        });
        option4View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption=4;
                selectOption(selectedOption);
            }
        });
        option5View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption=5;
                selectOption(selectedOption);
            }
        });

        option8View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption=8;
                selectOption(selectedOption);
            }
        });

        option9View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption=9;
                selectOption(selectedOption);
            }
        });

        // Writes selectedOption under the current mode's key only, then closes. For example, in
        // mode 2 after tapping option 4, SP_LOGIN becomes 4.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (syncMode==1) {
                    SharedPrefrencesUtil.saveData(mContext, "user", "SP_SNAP", selectedOption);
                }
                else if (syncMode==2) {
                    SharedPrefrencesUtil.saveData(mContext, "user", "SP_LOGIN", selectedOption);
                }
                else if (syncMode==3) {
                    SharedPrefrencesUtil.saveData(mContext, "user", "SP_TASK_SYN", selectedOption);
                }
                SyncActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syncsetting);
        // The mode defaults to 1 when the extra is missing, and it must be set before bindViews,
        // which branches on it.
        syncMode = getIntent().getIntExtra("BUNDLE_TYPE", 1);
        bindViews();
        initClick();
    }
}

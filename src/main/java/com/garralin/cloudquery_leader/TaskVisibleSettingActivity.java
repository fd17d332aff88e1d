/*
 * Lets the user choose whether tasks are visible to everyone or only to themselves. The choice is
 * stored as the boolean "task_visible_all" in the "user" preferences and defaults to true. Each
 * button writes its value, and updateIcons then redraws both check marks from the stored value, so
 * the screen always shows what was saved.
 */
package com.garralin.cloudquery_leader;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;

/**
 * 任务可见性设置
 *
 */

public class TaskVisibleSettingActivity extends BaseActivity {

    private View allVisibleBtn;
    private View selfVisibleBtn;

    private ImageView allCheckIcon;
    private ImageView selfCheckIcon;

    private void updateIcons(){
        // The value is read back from storage rather than kept in a field, so the icons match what
        // is stored on every call, including the first one in initView.
        boolean all = (boolean) SharedPrefrencesUtil.getData(mContext, "user", "task_visible_all", true);
        if (all) {
            allCheckIcon.setImageResource(R.drawable.check);
            selfCheckIcon.setImageResource(R.drawable.uncheck);
        } else {
            allCheckIcon.setImageResource(R.drawable.uncheck);
            selfCheckIcon.setImageResource(R.drawable.check);
        }
    }

    private void initView() {
        allVisibleBtn = findViewById(R.id.all_visible_setting_btn);
        selfVisibleBtn = findViewById(R.id.self_visible_setting_btn);

        allCheckIcon = (ImageView) findViewById(R.id.all_checked_img);
        selfCheckIcon = (ImageView) findViewById(R.id.self_checked_img);

        // Runs before any tap so the marks show the saved choice when the screen opens.
        updateIcons();

        allVisibleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefrencesUtil.saveData(mContext, "user", "task_visible_all", true);
                updateIcons();
            }
        });

        selfVisibleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefrencesUtil.saveData(mContext, "user", "task_visible_all", false);
                updateIcons();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_task_visible);
        setTitle("任务配置");
        initView();
    }
}

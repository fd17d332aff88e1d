/*
 * Shows a dialog-style notice for one incoming task message, read from the "state" extra as
 * '#'-separated parts whose first part is the action code. Plain-text actions show the second part
 * with a single dismiss button. All other actions show a fixed text for that action plus the task
 * name, with two buttons. The primary button opens the data loading screen for a new assignment
 * and the message list otherwise; the secondary button opens the message list only for a new
 * assignment. The activity registers with ActivityCollector on create and removes itself on
 * destroy.
 */
package com.garralin.cloudquery_leader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.message.MessageActivity;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.wyjz.activity.DataLoadActivity;

/**
 * 任务消息提示界面
 */
public class UpdateTaskActivity extends Activity {
    /**
     * Kept as a field so the button listeners can compare it after onCreate returns.
     */
    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        setContentView(R.layout.update_task_layout);
        // Taps outside the window do not close it, so one of the buttons must be pressed.
        setFinishOnTouchOutside(false);
        final SurveyApp app = (SurveyApp) getApplication();
        final TextView description2 = findViewById(R.id.description2);
        final TextView description3 = findViewById(R.id.description3);
        final TextView content = findViewById(R.id.content);
        final View description4 = findViewById(R.id.description4);
        String message = getIntent().getStringExtra("state");
        // split drops trailing empty strings: "X#A#B" gives three parts, while "X#A#" gives only
        // two.
        String tem[] = message.split("#");
        action = tem[0];
        if (action.equals(String.valueOf(PubDef.MessageAction.ACTION_TEXT)) || action.equals(String.valueOf(PubDef.MessageAction.ACTION_APPLY_AREA)) || action.equals(String.valueOf(PubDef.MessageAction.ACTION_REVOKE_AREA))) {
            // For these three actions, the second part is shown as the message text.
            content.setText(tem[1]);
            description2.setVisibility(View.VISIBLE);
            description3.setVisibility(View.GONE);
            description4.setVisibility(View.GONE);
            // Only one button is shown, and it just closes the notice.
            description2.setText("我知道了");
            description2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpdateTaskActivity.this.finish();
                }
            });
        } else {
            String taskName = "";
            // A task name is taken only when there are exactly three parts, with the third part
            // used when it is non-empty. For "X#A#B" the name is "B", and for "X##B" it is also
            // "B". For "X#A#" split yields two parts, so the name stays empty.
            if (null != tem && tem.length == 3) {
                taskName = tem[1];
                if (!TextUtils.isEmpty(tem[2])) {
                    taskName = tem[2];
                } else if (TextUtils.isEmpty(taskName)) {
                    taskName = "";
                }
            }
            // A new assignment offers loading and viewing; the other actions offer viewing and
            // ignoring.
            if (action.equals(String.valueOf(PubDef.MessageAction.ACTION_ASSIGN))) {
                content.setText("您有新的任务已下发\n【" + taskName + "】");
                description2.setText("去加载");
                description3.setText("查看");
            } else if (action.equals(String.valueOf(PubDef.MessageAction.ACTION_REPROOF))) {
                content.setText("您有重新举证的任务，是否查看？\n【" + taskName + "】");
                description2.setText("查看");
                description3.setText("忽略");
            } else if (action.equals(String.valueOf(PubDef.MessageAction.ACTION_REVOKE))) {
                content.setText("您有撤销的任务，是否查看？\n【" + taskName + "】");
                description2.setText("查看");
                description3.setText("忽略");
            } else if (action.equals(String.valueOf(PubDef.MessageAction.ACTION_AFTER_SUBMIT))) {
                content.setText("您有部分成果数据尚未上传成功，请重新上传！\n【" + taskName + "】");
                description2.setText("查看");
                description3.setText("忽略");
            } else if (action.equals(String.valueOf(PubDef.MessageAction.ACTION_MISSION_DEL))) {
                content.setText("部分图斑已删除，是否查看？\n【" + taskName + "】");
                description2.setText("查看");
                description3.setText("忽略");
            } else if (action.equals(String.valueOf(PubDef.MessageAction.ACTION_TASK_DEL))) {
                content.setText("任务删除通知，是否查看？");
                description2.setText("查看");
                description3.setText("忽略");
            } else if (action.equals(String.valueOf(PubDef.MessageAction.ACTION_CLOUD_NEW))) {
                content.setText("您有新的云查询结果");
                description2.setText("查看");
                description3.setText("忽略");
            } else {
                // An unknown action keeps the layout's own content text and only labels the
                // buttons.
                description2.setText("查看");
                description3.setText("忽略");
            }
            description2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the notice first; the target screen is then started from this
                    // activity.
                    UpdateTaskActivity.this.finish();
                    Intent intent;
                    if (action.equals(String.valueOf(PubDef.MessageAction.ACTION_ASSIGN))) {
                        intent = new Intent(UpdateTaskActivity.this, DataLoadActivity.class);
                    } else {
                        intent = new Intent(UpdateTaskActivity.this, MessageActivity.class);
                    }
                    startActivity(intent);
                }
            });
            description3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpdateTaskActivity.this.finish();
                    // For every action other than a new assignment, this button only closes the
                    // notice.
                    if (action.equals(String.valueOf(PubDef.MessageAction.ACTION_ASSIGN))) {
                        startActivity(new Intent(UpdateTaskActivity.this, MessageActivity.class));
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        ActivityCollector.removeActivity(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回键时关闭对话框
        return super.onKeyDown(keyCode, event);
    }
}

package com.garralin.cloudquery_leader.wyjz.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.database.WyjzDbManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Backs the field-evidence database (missions with their photos) up into the backup folder. */
public class BackupActivity extends Activity {

    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView title = new TextView(this);
        title.setText("数据备份");
        title.setTextSize(18);
        root.addView(title);
        Button backup = new Button(this);
        backup.setText("备份举证数据");
        backup.setOnClickListener(v -> backup());
        root.addView(backup);
        resultText = new TextView(this);
        root.addView(resultText);
        setContentView(root);
    }

    /** Copies the closed database file to BACKUP_PATH/wyjz_<time>.db; the manager reopens it on next use. */
    private void backup() {
        File db = new File(SurveyApp.MISSION_DB_PATH);
        if (!db.exists()) {
            resultText.setText("暂无可备份的数据");
            return;
        }
        File dir = new File(PubDef.BACKUP_PATH);
        File target = new File(dir, "wyjz_" + Common.getTimeCatalog() + ".db");
        try {
            dir.mkdirs();
            WyjzDbManager.getInstance(this).close2();
            Files.copy(db.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            resultText.setText("备份成功：" + target.getAbsolutePath());
        } catch (IOException e) {
            resultText.setText("备份失败：" + e.getMessage());
        }
    }
}

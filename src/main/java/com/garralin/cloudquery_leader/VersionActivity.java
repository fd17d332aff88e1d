/*
 * Shows the app's icon, name and current version, plus the update time and log stored locally. A
 * new-version layout appears when the application object holds a newer version name. Tapping the
 * check-update row while logged in online compares the latest and current names and calls
 * installApk. On Android O and later, installApk first sends the user to the unknown-sources
 * settings screen under request code 202 when install permission is missing, and onActivityResult
 * later resumes with processNewVersion. The help text opens WebActivity.
 */
package com.garralin.cloudquery_leader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.util.AppInfoUtil;
import com.garralin.cloudquery_leader.util.LogUtils;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.UpdateApkUtil;

public class VersionActivity extends BaseActivity {

    private ImageView iconView;
    private TextView nameView;
    private TextView currentVersionView;
    private TextView updateTimeView;
    private TextView updateLogView;
    private TextView helpView;
    private View checkUpdateRow;
    private SurveyApp app;
    /**
     * Passed to Common.getApkVersion together with apkInfo when the stored version info is read.
     */
    private StringBuffer logBuffer = new StringBuffer();
    // 检测到最新版本
    private String latestVersion;
    private String currentVersion;
    private PubDef.ApkInfo apkInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        setTitle("版本信息");
        app = (SurveyApp) getApplication();
        initUI();
    }

    private void tryUpdate(){
        // Both sides are version names, compared part by part.
        if(UpdateApkUtil.compareVersion(latestVersion, currentVersion) > 0){
            // The listener is cleared right after installApk returns, which may only have opened
            // the permission settings screen.
            installApk();
            UpdateApkUtil.setOnUpdateApkListener(null);
        }else{
            ToastUtil.showMsg(this, "当前已是最新版本...");
        }
    }

    private void processNewVersion(){
        UpdateApkUtil.processVersion(this, app);
    }

    private void requestInstallPermission(){//权限判断
        // The package URI points the settings screen at this app's own install-unknown-apps
        // toggle. The 202 code is the one onActivityResult checks.
        Uri packageUri = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        startActivityForResult(intent, 202);
    }

    private void initUI() {
        iconView = (ImageView) findViewById(R.id.iv_app_icon);
        nameView = (TextView) findViewById(R.id.tv_app_name);
        currentVersionView = (TextView) findViewById(R.id.tv_current_version);
        updateTimeView = (TextView) findViewById(R.id.tv_update_time);
        updateLogView = (TextView) findViewById(R.id.tv_update_log);
        checkUpdateRow = findViewById(R.id.llay_check_update);
        helpView = (TextView) findViewById(R.id.tv_app_help);
        // Its visibility changes only when a latest version is known; otherwise it keeps the
        // layout's default.
        final LinearLayout newAppLayout = (LinearLayout) findViewById(R.id.llay_new_app);

        // If the icon cannot be read, the bundled logo drawable is used instead. A failing name
        // lookup below likewise falls back to an empty name.
        try {
            iconView.setImageDrawable(AppInfoUtil.getAppIcon(this));
        } catch (Exception e) {
            LogUtils.e("VersionActivity", "获取App图标失败！---" + e.getMessage());
            iconView.setImageResource(R.drawable.ic_logominihead_f);
        }

        try {
            nameView.setText(AppInfoUtil.getAppName(this));
        } catch (Exception e) {
            LogUtils.e("VersionActivity", "获取App名称失败！---" + e.getMessage());
            nameView.setText("");
        }

        checkUpdateRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //离线登录时不可用
                if (!app.isOnlineLogin()) {
                    ToastUtil.showMsg(VersionActivity.this, "离线登录状态，不支持使用该功能!");
                    return;
                }
                // Reached only online, so latestVersion comes from whatever apk info the
                // application held when initUI ran.
                tryUpdate();
            }
        });

        //获取当前版本
        currentVersion = UpdateApkUtil.getVersionName(this);
        currentVersionView.setText("当前版本：" + currentVersion);

        // A positive compareVersion result shows the new-app layout; zero or negative hides it.
        if(app.getApkInfo() != null && app.getApkInfo().version != null){
            latestVersion = app.getApkInfo().version;
            newAppLayout.setVisibility(UpdateApkUtil.compareVersion(latestVersion, currentVersion) > 0 ? View.VISIBLE : View.GONE);
        }

        // A fresh ApkInfo is filled by getApkVersion. The time and log views are written only when
        // that call returns true, and otherwise keep their layout text.
        apkInfo = new PubDef.ApkInfo();
        //获取本地保存的版本信息
        if (Common.getApkVersion(mContext, apkInfo, logBuffer)) {
            updateTimeView.setText("更新时间：" + apkInfo.createTime);
            updateLogView.setText("更新内容：\n" + apkInfo.log);
        }
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts WebActivity with no extras.
                Intent intent = new Intent(m_Activity, WebActivity.class);
                startActivity(intent);
            }
        });
    }

    //安装apk
    public void installApk() {
        // Android O added a per-app permission for installing packages. Below O the install
        // proceeds directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(!getPackageManager().canRequestPackageInstalls()){
                requestInstallPermission();
            }else{
                processNewVersion();
            }
        }else{
            processNewVersion();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 202 continues the install only once the permission is granted. Without it,
        // nothing happens.
        if (requestCode == 202 && (resultCode == Activity.RESULT_OK
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getPackageManager().canRequestPackageInstalls()))) {
            // The permission check also lets the install continue when the settings screen returns
            // a code other than RESULT_OK but the permission is now granted.
            processNewVersion();
        }
    }
}

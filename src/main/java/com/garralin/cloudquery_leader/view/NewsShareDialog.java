/*
 * Lets the user share a news item. In onCreate, the text passed in is split into a link and a
 * title. Tapping the area or business rows starts picker activities from the owner activity, and
 * their results return there under REQUEST_CODE_REGION and REQUEST_CODE_YW. This dialog learns of
 * the choices only through setRegion and setTaskGroup. Confirm sends title, link, task group id
 * and region id to NewsInterface on a background thread. On success a toast appears and the dialog
 * closes; on failure the message collected in resultBuffer is shown and the dialog stays open.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.ChooseYwActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.constant.Common;
import com.garralin.cloudquery_leader.app.net.interf.NewsInterface;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskGroup;
import com.garralin.cloudquery_leader.regist.RegionBean;
import com.garralin.cloudquery_leader.regist.activity.RegionAcrossSelectActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsShareDialog extends Dialog {

    /**
     * Passed to shareNews to collect its message, which the failure toast shows. It is created
     * once and reused across attempts.
     */
    private final StringBuffer resultBuffer = new StringBuffer();
    private final Context context;
    private final SurveyApp app;
    private final String text;
    private ProgressDialog progressDialog;
    private TextView titleView;
    private View areaLayout;
    private TextView areaText;
    private View ywLayout;
    private TextView ywText;
    private TextView cancelButton;
    private TextView confirmButton;

    private String shareUrl;
    private String shareTitle;

    private RegionBean region;
    private TaskGroup taskGroup;

    /**
     * Request codes for the activities started from this dialog; the owner activity's
     * onActivityResult can match on them.
     */
    public final static int REQUEST_CODE_YW = 1198;
    public final static int REQUEST_CODE_REGION = 1199;

    public NewsShareDialog(@NonNull Context context, SurveyApp app, String text) {
        super(context);
        this.context = context;
        this.app = app;
        this.text = text;
    }

    private void doShare() {
        // The progress dialog is created once and reused on later attempts.
        if(progressDialog == null){
            progressDialog = new ProgressDialog(context);
            Common.SetProgressDialog(progressDialog,0);
        }
        // Skips the request if the hosting activity is already destroyed, so no progress dialog is
        // shown on a dead window.
        if(ContextUtil.isActivityDestroyed(context))
            return;
        progressDialog.show();
        ThreadUtil2.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread; a missing task group or region is sent as null.
                boolean success = NewsInterface.getInstance(context).shareNews(shareTitle, shareUrl, taskGroup == null ? null : taskGroup.id, region != null ? region.getId() : null, resultBuffer);
                // Views may only be touched on the UI thread, so the result is posted back before
                // the progress dialog is dismissed and the toast is shown.
                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if(success){
                            ToastUtil.showToast(getContext(), "获取成功！");
                            dismiss();
                        }
                        else{
                            ToastUtil.showToast(getContext(), "获取失败：" + resultBuffer);
                        }
                    }
                });
            }
        });
    }

    public static String[] extractUrls(String input) {
        // 正则表达式匹配 URL
        String regex = "(((https|http)?://)?([a-z0-9]+[.])|(www.))\\w+[.|\\/]([a-z0-9]{0,})?[[.]([a-z0-9]{0,})]+((/[\\S&&[^,;\u4E00-\u9FA5]]+)+)?([.][a-z0-9]{0,}+|/?)";
        //编译正则表达式
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        // The array holds one match per five input characters: a 23-character text gives 4 slots,
        // and a text under 5 characters gives none. Unused slots stay null, and a match beyond the
        // last slot throws ArrayIndexOutOfBoundsException.
        String[] outUrl = new String[input.length() / 5];
        int i = 0;
        while (matcher.find()) {
            outUrl[i] = matcher.group();
            i++;
        }
        return outUrl;
    }

    private void setClickListeners() {
        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs a non-null owner activity, and the picker's result is delivered to that
                // activity, not to this dialog.
                Intent intent = new Intent(getOwnerActivity(), RegionAcrossSelectActivity.class);
                intent.putExtra("maxLevel", 3);
                intent.putExtra("needShowNation", true);
                getOwnerActivity().startActivityForResult(intent, REQUEST_CODE_REGION);
            }
        });
        ywLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getOwnerActivity(), ChooseYwActivity.class);
                getOwnerActivity().startActivityForResult(intent, REQUEST_CODE_YW);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doShare();
            }
        });
    }

    private void parseShareUrl(String text) {
        if(TextUtils.isEmpty(text))
            return;
        String[] url = extractUrls(text);
        // Only the first match is used. With no match, both fields stay null and the title shows
        // empty.
        if (url != null && url.length > 0 && url[0] != null) {
            shareUrl = url[0];
            // The title is everything before the first occurrence of the link, so "Title "
            // followed by the link gives "Title ".
            shareTitle = text.substring(0, text.indexOf(shareUrl));
        }
    }

    /**
     * Uses areaText from onCreate, so it must be called after the dialog has been shown; null
     * clears the label.
     */
    public void setRegion(RegionBean region) {
        this.region = region;
        if (region == null) {
            areaText.setText("");
        } else {
            areaText.setText(region.getName());
        }
    }

    /**
     * The context must be an Activity for this cast. Sizes are fractions of the display, so x =
     * 0.9 on a screen 1080 pixels wide gives 972 pixels.
     */
    public void setWindowSize(Double x, Double y) {
        Window window = getWindow();
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.height = (int) (d.getHeight() * y);
        p.width = (int) (d.getWidth() * x);
        window.setAttributes(p);
    }

    public void setWindowWidth(Double x) {
        Window window = getWindow();
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // display父容器
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * x);
        window.setAttributes(p);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_news_share);

        titleView = findViewById(R.id.tv_title);
        areaLayout = findViewById(R.id.ll_choose_area);
        areaText = findViewById(R.id.tv_area);
        ywLayout = findViewById(R.id.ll_choose_yw);
        ywText = findViewById(R.id.tv_yw);
        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_confirm);

        // Parsed here rather than in the constructor; shareTitle and shareUrl are the values
        // doShare later sends.
        parseShareUrl(text);

        titleView.setText(shareTitle == null ? "" : shareTitle);

        setClickListeners();
    }

    /**
     * Like setRegion, this needs ywText from onCreate, so call it after showing; null clears the
     * label.
     */
    public void setTaskGroup(TaskGroup taskGroup) {
        this.taskGroup = taskGroup;
        if (taskGroup == null) {
            ywText.setText("");
        } else {
            ywText.setText(taskGroup.name);
        }
    }
}

/*
 * Serves as the base for the app's screens. It replaces the window's content with a vertical
 * container that holds the shared title bar from base_title, and subclass layouts are added below
 * it. onCreate registers the screen with ActivityCollector, builds that container, binds the
 * title-bar views, and then sets app, m_Activity, mContext and a configured progressDialog;
 * subclasses must call super.onCreate before setContentView or any of these fields. The remaining
 * public methods forward to single title-bar views. It also handles the screen-share permission
 * result, starts the video service on each resume, and on destroy dismisses the dialog and
 * unregisters the screen.
 */
package com.garralin.cloudquery_leader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.ToastUtil;

/**
 *
 * 类描述：所有activity的父类
 *
 */
public class BaseActivity extends Activity {

    //标题栏
    protected RelativeLayout rl_title;
    /**
     * Finishes the screen by default; setOnBackClickListener or a subclass can replace that
     * listener.
     */
    protected View m_back;//返回上一级
    private ImageView iv_back;
    private TextView tv_back;
    protected TextView tvTitle;//标题
    private Button btn;//右边文字按钮
    private View divider;//分割线

    //右侧按钮
    private View rightView;
    protected ImageView iv_right;//右浏览按钮
    /**
     * tv_right and btn are separate views, and each has its own text setters below.
     */
    protected TextView tv_right;//右文字按钮
    protected TextView tv_edit;//编辑按钮
    protected ImageView iv_personal;//右个人信息
    protected ImageView title_group_iv;//标题栏系列按钮
    private ImageView iv_back_whole; //左上角返回按钮


    protected Activity m_Activity;
    /**
     * Created in onCreate and configured by Common.SetProgressDialog; onDestroy dismisses it if it
     * is still showing.
     */
    public ProgressDialog progressDialog;
    public Context mContext;

    /**
     * The application object is cast to SurveyApp, so this throws ClassCastException if the app
     * runs under another Application class.
     */
    public SurveyApp app;

    /**
     * activity内容视图
     */
    LinearLayout contentLayout;

    /**
     * 初始化内容视图
     */
    private void initContentView(){
        // Whatever is in the window's content frame is removed, then the vertical container is
        // added and the title bar is inflated as its first child. Content added later always sits
        // below the bar.
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        content.removeAllViews();
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        content.addView(contentLayout);
        LayoutInflater.from(this).inflate(R.layout.base_title, contentLayout, true);
    }

    /**
     * 初始化标题栏控件
     */
    private void initTitleBar(){
        // These lookups work only after initContentView, because the views live in the inflated
        // base_title.
        rl_title=(RelativeLayout)findViewById(R.id.rl_title);
        m_back=findViewById(R.id.rl_back);
        iv_back = (ImageView)findViewById(R.id.iv_back);
        tv_back=(TextView)findViewById(R.id.back_tv);
        tvTitle=(TextView)findViewById(R.id.text);
        btn=(Button)findViewById(R.id.save_btn);
        tv_right=(TextView)findViewById(R.id.tv_right);
        rightView = findViewById(R.id.right_view_iv);
        iv_right=(ImageView)findViewById(R.id.iv_right);
        iv_personal=(ImageView)findViewById(R.id.right_personal_iv);
        title_group_iv = (ImageView)findViewById(R.id.title_menu_iv);
        iv_back_whole=(ImageView)findViewById(R.id.back_img);
        tv_edit=(TextView)findViewById(R.id.tv_edit);
        divider = findViewById(R.id.divider);

        // By default both back views just finish; setOnBackClickListener or a subclass can install
        // other behavior.
        m_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        iv_back_whole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取右侧文本控件显示文本
     * @return
     */
    public CharSequence getRightBtnText(){
        // Reads btn (save_btn), not tv_right; use the tv_right setters for the right-hand text
        // view.
        return btn.getText();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This method does not call super, so subclasses that override onActivityResult must call
        // super for request 10000 to reach here.
        Log.i("haha","base onActivityResult: ");
        // Request 10000 is the screen-capture permission reply. Approval passes the data to
        // app.startShareScreen; refusal only shows a toast.
        if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK) {
                app.startShareScreen(data);
            } else {
                ToastUtil.showMsg(mContext,"您拒绝了屏幕录制权限");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with removeActivity in onDestroy.
        ActivityCollector.addActivity(this);

        // The container must exist before initTitleBar looks up views and before any subclass
        // calls setContentView.
        initContentView();
        initTitleBar();
        app = (SurveyApp) getApplication();
        m_Activity = this;
        mContext = this;
        progressDialog = new ProgressDialog(this);
        Common.SetProgressDialog(progressDialog,0);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it is not left attached to a window
        // that is going away.
        if (progressDialog != null&&progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, including the first and each return to the screen.
        app.startVideoService();
    }
    /**
     * 设置左侧返回
     * @param bitmap
     */
    public void setBackImageBitmap(Bitmap bitmap) {
        iv_back.setImageBitmap(bitmap);

    }

    /**
     * 设置左侧返回
     * @param drawable
     */
    public void setBackImageDrawable(Drawable drawable) {
        iv_back.setImageDrawable(drawable);

    }

    /**
     * 设置左侧返回
     * @param resId
     */
    public void setBackImageResource(int resId) {
        iv_back.setImageResource(resId);
    }

    /**
     * 设置左侧返回图标点击监听
     * @param l
     */
    public void setBackIvOnClickListener(View.OnClickListener l) {
        iv_back.setOnClickListener(l);
    }

    /**
     * 设置左侧返回文字颜色
     * @param color
     */
    public void setBackTextColor(int color) {
        tv_back.setTextColor(color);
    }

    /**
     * 设置左侧返回可见性
     */
    public void setBackVisibility(int visibility) {
        m_back.setVisibility(visibility);
    }

    /**
     * 设置内容视图
     * @param layoutResID
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflates the layout into the container below the title bar instead of replacing the
        // window content; calling it before super.onCreate meets a null container.
        LayoutInflater.from(this).inflate(layoutResID, contentLayout, true);
    }

    /**
     * 设置内容视图
     * 在包含titlebar的内容视图容器中添加自定义内容视图
     */
    @Override
    public void setContentView(View view) {
        // The view is appended after the title bar and any content already added.
        contentLayout.addView(view);
    }

    /**
     * 设置分割线可见性
     * @param visibility
     */
    public void setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }

    //关闭界面点击触发
    public void setOnBackClickListener(View.OnClickListener l) {
        // Sets the same listener on both back views, replacing their default finish.
        m_back.setOnClickListener(l);
        iv_back_whole.setOnClickListener(l);
    }

    /**
     * 设置右侧视图点击监听
     * @param onClickListener
     */
    public void setOnRightClickListener(View.OnClickListener onClickListener) {
        // This targets rightView (right_view_iv), which is neither iv_right nor tv_right.
        rightView.setOnClickListener(onClickListener);
    }

    /**
     * 设置右侧按钮点击监听
     * @param l
     */
    public void setRightBtnOnClickListener(View.OnClickListener l) {
        btn.setOnClickListener(l);
    }

    /**
     * 设置右侧按钮文字
     * @param resid
     */
    public void setRightBtnText(int resid) {
        btn.setText(resid);
    }

    /**
     * 设置右侧按钮文字
     * @param text
     */
    public void setRightBtnText(CharSequence text) {
        btn.setText(text);
    }

    /**
     * 设置右侧按钮颜色
     * @param textcolor
     */
    public void setRightBtnTextColor(int textcolor) {
        btn.setTextColor(textcolor);
    }

    /**
     * 设置右侧按钮字体大小
     * @param size
     */
    public void setRightBtnTextSize(float size) {
        btn.setTextSize(size);
    }

    /**
     * 设置右侧按钮标题字体大小
     * @param unit
     * @param size
     */
    public void setRightBtnTextSize(int unit, float size) {
        btn.setTextSize(unit, size);
    }

    /**
     * 设置右侧按钮可见性
     * @param visibility
     */
    public void setRightBtnVisibility(int visibility) {
        btn.setVisibility(visibility);
    }

    public void setRightIvBitmap(Bitmap bitmapId){
        iv_right.setImageBitmap(bitmapId);
    }
    public void setRightIvDrawable(Drawable drawable){
        iv_right.setImageDrawable(drawable);
    }
    /**
     * 设置右侧浏览按钮点击监听
     * @param onClickListener
     */
    public void setRightIvOnClickListener(View.OnClickListener onClickListener) {
        iv_right.setOnClickListener(onClickListener);

    }

    /**
     * 设置右侧浏览图片
     * @param resId
     */
    public void setRightIvResource(int resId){
        iv_right.setImageResource(resId);
    }

    /**
     * 设置右侧图标可见性
     * @param visibility
     */
    public void setRightIvVisibility(int visibility) {
        iv_right.setVisibility(visibility);
    }

    /**
     * 设置右侧文本内容
     */
    public void setRightText(CharSequence text){
        tv_right.setText(text);
    }

    /**
     * 设置右侧文本控件颜色
     * @param textcolor
     */
    public void setRightTextColor(int textcolor) {
        tv_right.setTextColor(textcolor);
    }

    /**
     * 设置右侧文本控件大小
     * @param size
     */
    public void setRightTextSize(float size) {
        tv_right.setTextSize(size);

    }

    public void setRightTextSize(int unit, float size) {
        tv_right.setTextSize(unit,size);
    }

    /**
     * 设置右侧文本可见性
     * @param visibility
     */
    public void setRightTvVisibility(int visibility) {
        tv_right.setVisibility(visibility);
    }

    /**
     * 设置标题
     * @param text
     */
    @Override
    public void setTitle(CharSequence text){
        // Only the title-bar text changes; this does not call super, so the activity's own title
        // is not set.
        tvTitle.setText(text);
    }

    /**
     * 设置标题栏背景颜色
     * @param color
     */
    public void setTitleBackground(int color) {
        rl_title.setBackgroundColor(color);
    }

    /**
     * 设置标题栏背景图
     * @param background
     */
    @SuppressLint("NewApi")
    public void setTitleBackground(Drawable background) {
        // 动态设置标题栏背景
        rl_title.setBackground(background);
    }

    /**
     * 设置标题栏背景图
     * @param resId
     */
    public void setTitleBackgroundResource(int resId) {
        rl_title.setBackgroundResource(resId);
    }

    /**
     * 设置标题字体颜色
     * @param color
     */
    public void setTitleTextColor(int color) {
        tvTitle.setTextColor(color);
    }

    /**
     * 设置标题字体大小
     * @param size
     */
    public void setTitleTextSize(float size) {
        tvTitle.setTextSize(size);

    }

    /**
     * 设置标题标题字体大小
     * @param unit(单位）
     * @param size
     */
    public void setTitleTextSize(int unit, float size) {
        tvTitle.setTextSize(unit, size);

    }

    /**
     * 设置标题栏可见性
     * @param visibility
     */
    public void setTitleVisiable(int visibility) {
        // Hides or shows the whole title bar, including its back and right-hand views.
        rl_title.setVisibility(visibility);
    }

}

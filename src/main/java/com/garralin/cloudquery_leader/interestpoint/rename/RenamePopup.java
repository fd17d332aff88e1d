/*
 * Shows a rename dialog for either an interest-point group or a single point. It is added as a
 * full-size child of the given container, not as a separate window. show2 records the mode and
 * target bean, attaches the inflated view and raises the keyboard. The confirm button then checks
 * the text and sends a GET request built from the server URL prefix, the id and the URL-encoded
 * new name. On success the local database is updated through InterestDao, the popup closes, and a
 * "com.interest.data_change" broadcast asks list screens to refresh. dismiss removes the view,
 * disposes pending requests and hides the keyboard, so the next show rebuilds the view from
 * scratch.
 */
package com.garralin.cloudquery_leader.interestpoint.rename;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.interestpoint.dao.InterestDao;
import com.garralin.cloudquery_leader.net.NetworkApiClient;
import com.garralin.cloudquery_leader.util.FilterUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 说明：修改收藏点或者组名的弹窗
 */

public class RenamePopup {
    private Context context;
    private SurveyApp app;
    private ViewGroup container;
    private View rootView;
    private TextView cancelButton;
    private TextView titleText;
    private TextView confirmButton;
    private EditText nameEdit;

    /**
     * One buffer is passed to both InterestDao rename calls; when a call returns false, its text
     * becomes the error toast.
     */
    private StringBuffer errorMessage = new StringBuffer();

    /**
     * These values are matched against mode in show2 and the confirm handler; any other value
     * leaves the title unset and makes confirm do nothing.
     */
    public static int GROUP_MODE = 1;//修改组名
    public static int POINT_MODE = 2;//修改点名
    private int mode = GROUP_MODE;

    /**
     * GROUP_MODE reads only groupBean and POINT_MODE reads only pointBean, so the unused one may
     * be null.
     */
    private InterestBean groupBean;
    private InterestBean.InterestPointBean pointBean;

    /**
     * Created on the first request and reused for every later request of this popup.
     */
    private ProgressDialog progressDialog;
    /**
     * 管理订阅关系，防止内存泄漏
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The context must be an Activity, because it is cast to one here and again in dismiss; any
     * other context throws ClassCastException.
     */
    public RenamePopup(Context context, ViewGroup container){
        this.context = context;
        this.container = container;
        app = (SurveyApp)( ((Activity) context).getApplication());
    }

    /**
     * 重命名收藏地址
     * @param bean 收藏点
     * @param newName 新名称
     */
    private void renamePoint(final InterestBean.InterestPointBean bean, final String newName){
        // Renames a point: shows the progress dialog, sends the request, and on success saves the
        // current edit text locally and broadcasts a refresh with no extras.
        if(progressDialog == null){
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage("请稍后...");
        progressDialog.show();

        String reqAddress = "";
        if(bean.getGroupName()== null || bean.getGroupName().equals("")){
            reqAddress = "/interestPoint/updateInterestPoint.action?id=" + bean.getPointId() + "&name=" + Uri.encode(newName);
        }else {
            reqAddress = "/interestPoint/updateInterestPoint.action?id=" + bean.getPointId() + "&name=" + Uri.encode(newName);
        }
        // The subscription is kept in disposables so that dismiss can cancel a request still in
        // flight.
        Disposable disposable = NetworkApiClient.getInstance().getJson(app.getSurveyLogic().getUrlPrefix(),
                reqAddress).compose(RxJavaUtil.transformerToMain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        //比如修改成功，升级本地数据库
                        if (!InterestDao.getInstance(context).renamePoint(bean,nameEdit.getText().toString(), errorMessage)) {
                            Toast.makeText(context, errorMessage.toString(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "重命名成功！", Toast.LENGTH_SHORT).show();
                            dismiss();
                            //发送广播去刷新收藏点列表
                            Intent intent = new Intent("com.interest.data_change");
                            context.sendBroadcast(intent);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        //请求错误
                        Toast toast;
                        // String.valueOf turns a null message into "null", so contains never
                        // fails; a message containing "Bad Request" is shown as an
                        // illegal-character warning, and any other message is shown as is.
                        if (String.valueOf(throwable.getMessage()).contains("Bad Request")) {
                            toast = Toast.makeText(context, "输入了非法字符！请修改!", Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            toast = Toast.makeText(context, String.valueOf(throwable.getMessage()), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                });
        disposables.add(disposable);
    }


    /**
     * Runs once per inflation from initView, so every new rootView gets its own listeners.
     */
    private void bindListeners() {
        //点击空白处关闭弹窗并收起软键盘
        rootView.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //点击弹窗的区域，不要透传到底层的地图上
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        //取消按钮
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //确定按钮
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Group mode checks the bean before the text, while point mode checks the text
                // first; in both, an empty name or a missing bean ends with a toast and no
                // request.
                if(mode == GROUP_MODE){
                    if(groupBean != null){
                        if(nameEdit.getText() == null || nameEdit.getText().toString().equals("")){
                            Toast.makeText(context, "请输入分组名称", Toast.LENGTH_SHORT).show();
                        }else {
                            //调用修改分组名称的接口
                            if(progressDialog == null){
                                progressDialog = new ProgressDialog(context);
                            }
                            progressDialog.setMessage("请稍后...");
                            progressDialog.show();
                            // The group id goes in unchanged while the name is URL-encoded, so
                            // spaces and Chinese characters survive the query string; a space, for
                            // example, becomes %20.
                            String reqAddress = "/interestPoint/renameInterestGroup.action?groupId=" + String.valueOf(groupBean.getGroupId()) + "&groupName=" + Uri.encode(nameEdit.getText().toString());
                            Disposable disposable = NetworkApiClient.getInstance().getJson(app.getSurveyLogic().getUrlPrefix(),
                                    reqAddress).compose(RxJavaUtil.transformerToMain())
                                    .subscribe(new Consumer<String>() {
                                        @Override
                                        public void accept(String s) throws Exception {
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            //比如修改成功，升级本地数据库
                                            String newName = nameEdit.getText().toString();
                                            if(!InterestDao.getInstance(context).renameGroup(groupBean, newName, errorMessage)){
                                                Toast.makeText(context, errorMessage.toString(), Toast.LENGTH_SHORT).show();
                                            }else {
                                                Toast.makeText(context, "重命名成功！", Toast.LENGTH_SHORT).show();
                                                // dismiss disposes the container, but this callback
                                                // has already received its value, so the toast and
                                                // broadcast below still run.
                                                dismiss();
                                                //发送广播去刷新列表
                                                Intent intent = new Intent("com.interest.data_change");
                                                intent.putExtra("renameGroupName", newName);
                                                context.sendBroadcast(intent);
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            if(progressDialog!= null&&progressDialog.isShowing()){
                                                progressDialog.dismiss();
                                            }
                                            //请求错误
                                            Toast toast;
                                            if(String.valueOf(throwable.getMessage()).contains("Bad Request")){
                                                toast=Toast.makeText(context, "输入了非法字符！请修改!",Toast.LENGTH_SHORT);
                                                toast.show();
                                            }else {
                                                toast=Toast.makeText(context, String.valueOf(throwable.getMessage()),Toast.LENGTH_SHORT);
                                                toast.show();
                                            }
                                        }
                                    });
                            disposables.add(disposable);
                        }
                    }else {
                        Toast.makeText(context, "组信息为空！", Toast.LENGTH_SHORT).show();
                    }

                }else if(mode == POINT_MODE){
                    //修改点名称
                    if(nameEdit.getText() == null || nameEdit.getText().toString().equals("")){
                        Toast.makeText(context, "请输入收藏点名称", Toast.LENGTH_SHORT).show();
                    }else {
                        //调用修改收藏点名称的接口
                        if (pointBean != null) {
                            renamePoint(pointBean, nameEdit.getText().toString());
                        }else {
                            Toast.makeText(context, "无收藏点信息", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });



    }


    /**
     * Inflates with a null parent, so layout params come from attachToContainer; after each
     * dismiss, this runs again and replaces every view field.
     */
    private void initView(){
        rootView = LayoutInflater.from(context).inflate(R.layout.interest_popup_rename, null);
        cancelButton = rootView.findViewById(R.id.cancel);
        titleText = rootView.findViewById(R.id.title);
        confirmButton = rootView.findViewById(R.id.confirm);
        nameEdit = rootView.findViewById(R.id.name);

        //文本编辑框  过滤条件为字母数字下划线、连字符、汉字和标点，可以防止非法字符输入
        nameEdit.setFilters(new InputFilter[]{FilterUtil.getInputFilter(context,"输入了非法字符","[A-Za-z0-9_\\-\\u4e00-\\u9fa5\\p{P}]+")});

        bindListeners();
    }

    /**
     * If ViewUtil.checkViewAdded says the view is not in the container, a missing rootView is
     * inflated first and then added at full width and height; otherwise the existing view is just
     * made visible again.
     */
    protected void attachToContainer() {
        if (!ViewUtil.checkViewAdded(container, rootView)) {
            if (rootView == null) {
                initView();
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            container.addView(rootView, lp);
        }else{
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mode and beans are stored before attachToContainer so that the title and hint set below
     * match them; the hint shows the current group or point name.
     */
    public void show2(int mode, InterestBean group, InterestBean.InterestPointBean point){
        this.mode = mode;
        this.groupBean = group;
        this.pointBean = point;
        attachToContainer();
        if(this.mode == GROUP_MODE){
            titleText.setText("分组重命名");
            nameEdit.setHint(groupBean!=null?groupBean.getGroupName():"");
        }else if(this.mode == POINT_MODE){
            titleText.setText("收藏点重命名");
            nameEdit.setHint(pointBean!=null?pointBean.getName():"");
        }
        // A disposed CompositeDisposable immediately disposes anything added later, so a fresh one
        // is needed after a previous dismiss for new requests to run.
        disposables = new CompositeDisposable();

        // The edit box is made focusable and focused first, so the keyboard opens on it straight
        // away.
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        nameEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(nameEdit, 0);
    }

    /**
     * Repeated calls only hide the keyboard again, because rootView is set to null and the
     * disposed check skips a second dispose.
     */
    public void dismiss(){
        if(rootView != null){
            container.removeView(rootView);
            rootView = null;
        }
        if(disposables != null && !disposables.isDisposed()){
            disposables.dispose();
        }

        //收起软键盘，点击确定的时候，软键盘也会收起
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from the Activity's decor view; the popup sits inside that window.
        imm.hideSoftInputFromWindow(
                ((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Returns false after dismiss because rootView is cleared there.
     */
    public boolean isShowing() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }
}

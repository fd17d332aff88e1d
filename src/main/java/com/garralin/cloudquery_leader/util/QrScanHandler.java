/*
 * Turns scanned QR text into an app action, and can also draw a string as a QR bitmap.
 * handleQrCodeScanResult picks a branch from the text's prefix. Some branches show a confirm
 * dialog and then run a server call through an Rx chain kept in the caller's CompositeDisposable.
 * Others open an activity or popup directly, or show a third-party authorization prompt that leads
 * through showAuthThirdDlg into authThird. Text with no known prefix starts a user search, which
 * is handed to UserSearchTask on a worker thread. The activity, progress dialog and disposable
 * container all come from the caller.
 */
package com.garralin.cloudquery_leader.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.base.view.GwContentWrapDialog;
import com.garralin.cloudquery_leader.PaintActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.net.interf.SecurityInterface;
import com.garralin.cloudquery_leader.app.net.interf.WorkringInterface;
import com.garralin.cloudquery_leader.tools.ToolsPopupWindow;
import com.garralin.cloudquery_leader.net.OkhttpUtils;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mitavan.landcloud.module.bean.ToolConfigBean;
import com.mitavan.landcloud.module.ModuleManager;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

/**
 * Holds only static methods and no state; TAG labels the log lines written by authThird.
 */
public class QrScanHandler {
    private static final String TAG = "QrScanHandler";

    /**
     * Encodes str as a 300 by 300 QR_CODE BitMatrix and copies it into an RGB_565 bitmap one pixel
     * at a time. The context is used only to look up the black and white color resources. Encoding
     * failures reach the caller as WriterException.
     */
    public static Bitmap createQRCode(Context context,String str) throws WriterException {
        QRCodeWriter writer = new QRCodeWriter();

        BitMatrix matrix = writer.encode(str, BarcodeFormat.QR_CODE, 300, 300);

        Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.RGB_565);

        // i walks the x axis and j the y axis, the same column-then-row order used by both
        // BitMatrix.get and Bitmap.setPixel, so the image is not transposed. Each set module
        // becomes R.color.black and every other pixel R.color.white.
        for (int i = 0; i < 300; i++) {
            //循环

            for (int j = 0; j < 300; j++) {

                bmp.setPixel(i, j, matrix.get(i, j) ? context.getResources().getColor(R.color.black) : context.getResources().getColor(R.color.white));

            }

        }

        return bmp;
    }
    /**
     * Checks the prefixes in the order below and runs the first that matches; "http" also matches
     * https links. Empty or null text returns at once. view is used only as the anchor for the
     * Tools popup. progressDialog is used only by the auththird and user-search branches.
     */
    public static void handleQrCodeScanResult(String QrcodeStr, View view, @NotNull Activity activity, ProgressDialog progressDialog, CompositeDisposable mCompositeDisposable) {
        if (TextUtils.isEmpty(QrcodeStr)) return;
        AlertDialog dialog = null;
        // A new buffer is made for each scan and passed to the server calls. Its text is turned
        // into the error message that the user sees.
        StringBuffer errorBuffer = new StringBuffer();
        if (QrcodeStr.startsWith("login:")) {
            dialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                    .setCancelable(false)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            // The login runs only after the user confirms. The network call sits
                            // inside flatMap, so RxJavaUtil.flowableTransformerToMain decides
                            // which thread runs it and where the toast callbacks run.
                            mCompositeDisposable.add(Flowable.just(QrcodeStr)
                                    .flatMap(new Function<String, Publisher<Boolean>>() {
                                        @Override
                                        public Publisher<Boolean> apply(String data) throws Exception {
                                            if (data.contains(":")) {
                                                // Only the part between the first and second colon
                                                // is kept: "login:abc" yields "abc", and for
                                                // "login:abc:def" the "def" part is dropped.
                                                String[] array = data.split(":");
                                                data = array[1];
                                                boolean isLogin = SecurityInterface.getInstance(activity).loginQRCode(data, errorBuffer);
                                                if (isLogin) {
                                                    return Flowable.just(isLogin);
                                                } else {
                                                    // A failed login becomes an error whose message is
                                                    // the buffered server text, so the error consumer
                                                    // below shows it instead of the success toast.
                                                    return Flowable.error(new Throwable(errorBuffer.toString()));

                                                }
                                            } else {
                                                return Flowable.just(false);
                                            }
                                        }
                                    }).compose(RxJavaUtil.flowableTransformerToMain())
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean isLoginOk) throws Exception {
                                            ToastUtil.showToast(activity, isLoginOk ? "登录成功!" : "返回的key错误!");
                                            dialog.dismiss();
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            // toString() puts the class name first, so the toast
                                            // reads "java.lang.Throwable: " followed by the
                                            // buffered text.
                                            ToastUtil.showToast(activity, throwable.toString());
                                            dialog.dismiss();
                                        }
                                    })
                            );
                        }
                    }).setTitle("确认登录?").create();
            // Skips showing the dialog when ContextUtil reports the activity destroyed, because a
            // dialog needs a live window; the built dialog is simply dropped.
            if (ContextUtil.isDestroyed(activity)) return;
            dialog.show();
        } else if (QrcodeStr.startsWith("datasign:")) {
            // Everything after the prefix must be a JSON object with loginToken, timestamp,
            // dataid, datauid and name. getString throws JSONException for any missing key, which
            // the catch below reports.
            String jsonText = QrcodeStr.replace("datasign:", "").trim();
            try {
                JSONObject jsonQR = new JSONObject(jsonText);
                String loginToken = jsonQR.getString("loginToken");
                // The code must have been issued for the account saved in preference file "user"
                // under key "userId"; a mismatch stops before the timestamp is read.
                String _loginToken = (String) PreferenceUtil.get(activity, "user", "userId", "");
                if (!_loginToken.equals(loginToken)) {
                    ToastUtil.showToast(activity, "账号不一致,请重新登录");
                    return;
                }
                String  timestamp= jsonQR.getString("timestamp");
                long ts= System.currentTimeMillis();
                // The code is valid for five minutes, which is 300,000 ms. With timestamp
                // 1,000,000, a scan at 1,300,000 passes and one at 1,300,001 is rejected. A
                // timestamp later than the device clock gives a negative difference and passes.
                if(ts- Long.parseLong(timestamp)>5* 60*1000){
                    ToastUtil.showToast(activity, "超时，请刷新二维码");
                    return;
                }
                // PaintActivity opens only after both the account check and the time check pass,
                // and it receives the record's dataid, datauid and name.
                PaintActivity.start(activity, jsonQR.getString("dataid"),jsonQR.getString("datauid"),
                        jsonQR.getString("name")
                );
            } catch (JSONException | NumberFormatException e) {
                // Malformed JSON, a missing key or a non-numeric timestamp lands here and is
                // reported in a toast.
                e.printStackTrace();
                LogUtil2.d("MainActivity", "12:48_onActivityResult: e:" + e.getMessage());
                ToastUtil.showToast(activity, "签名扫码异常:"+e.getMessage());
            }
        } else if (QrcodeStr.startsWith("mitavan_datasign")) {
            // The whole scanned text, prefix included, becomes the params of a "QRSign" tool
            // config; ModuleManager decides what happens next.
            ToolConfigBean bus = new ToolConfigBean();
            bus.setType("QRSign").setParams(QrcodeStr);
            ModuleManager.handleToolConfig(bus);
        } else if (QrcodeStr.startsWith("auththird:")) {
            String data = QrcodeStr.replace("auththird:", "").trim();
            // The pipe is escaped because split takes a regex. "auththird:K1|u1" gives authKey K1
            // and userName u1. Extra fields are ignored, and text with no pipe does nothing.
            String[] infos = data.trim().split("\\|");
            if (infos.length >= 2) {
                String authKey = infos[0];
                String userName = infos[1];
                QrScanHandler.showAuthThirdDlg(userName, authKey, activity, progressDialog, mCompositeDisposable);
            }
        } else if (QrcodeStr.startsWith("workGroup:")) {
            dialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                    .setCancelable(false)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            // Uses the same confirm-then-call flow as the login branch. Here the
                            // server call adds the current user, whose id comes from SurveyApp, to
                            // the group id found after the first colon.
                            mCompositeDisposable.add(Flowable.just(QrcodeStr)
                                    .flatMap(new Function<String, Publisher<Boolean>>() {
                                        @Override
                                        public Publisher<Boolean> apply(String data) throws Exception {
                                            if (data.contains(":")) {
                                                String[] array = data.split(":");
                                                data = array[1];
                                            }
                                            String userId = ((SurveyApp) activity.getApplication()).getUserID();
                                            boolean isLogin = WorkringInterface.getInstance(activity).addPersonToWorkGroup(data, userId, errorBuffer);
                                            if (isLogin) {
                                                return Flowable.just(isLogin);
                                            } else {
                                                return Flowable.error(new Throwable(errorBuffer.toString()));

                                            }
                                        }
                                    }).compose(RxJavaUtil.flowableTransformerToMain())
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean isLoginOk) throws Exception {
                                            dialog.dismiss();
                                            ToastUtil.showMessage(activity, isLoginOk ? "加入成功!" : "加入失败!");
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            dialog.dismiss();
                                            ToastUtil.showMessage(activity, "加入失败：" + throwable.getMessage());
                                        }
                                    })
                            );
                        }
                    }).setTitle("确认加入?").create();
            if (ContextUtil.isDestroyed(activity)) return;
            dialog.show();
        } else if (QrcodeStr.startsWith("Tools:")) {
            JSONObject data = null;
            try {
                // substring(6) removes exactly the six characters of "Tools:". Invalid JSON is
                // reported in a message and no popup is shown.
                data = new JSONObject(QrcodeStr.substring(6));
            } catch (JSONException e) {
                ToastUtil.showMessage(activity, "解析二维码失败：" + e.getMessage());
                return;
            }

            ToolsPopupWindow dialog2 = new ToolsPopupWindow(activity, data);
            // The popup is anchored to the caller's view and pinned to the bottom edge with no
            // offset.
            dialog2.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        } else if (QrcodeStr.startsWith("http")) {
            Uri uri = Uri.parse(QrcodeStr);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            progressDialog.setTitle("用户搜索中…");
            // The destroyed check comes before show(), so no progress dialog opens on a dead
            // activity.
            if(ContextUtil.isDestroyed(activity)) return;
            // "ring-friend:" is 12 characters long, so "ring-friend:u42" searches for u42. Text
            // without that prefix is used whole as the id.
            final String userId = QrcodeStr.startsWith("ring-friend:") ? QrcodeStr.substring(12) : QrcodeStr;
            progressDialog.show();
            // An empty Personal that the search fills in; SearchResultRunnable later reads its id
            // to tell whether the user was found.
            Personal personal = new Personal();
            ThreadUtil2.execute(new UserSearchTask(activity, userId, personal, errorBuffer, progressDialog));
        }
    }

    /**
     * Asks the user to approve a third-party authorization, with userName highlighted. "同意"
     * dismisses the dialog and starts authThird, while "取消" only dismisses it. Back presses and
     * outside touches are disabled, so a button must be chosen.
     */
    private static void showAuthThirdDlg(String userName, final String qrKey, final Context mContext, final ProgressDialog mProgressDialog, final CompositeDisposable mCompositeDisposable) {
        String content = String.format(Locale.getDefault(), "\n%s请求授权，是否同意？\n", userName);
        SpannableString spannableString = new SpannableString(content);
        // Finds the name in the formatted text. For userName u1 the content is a newline followed
        // by "u1", so findex is 1 and eindex is 3, and both spans cover exactly those two
        // characters.
        int findex = content.indexOf(userName);
        int eindex = findex + userName.length();
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue2)), findex, eindex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), findex, eindex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        GwContentWrapDialog dail = new GwContentWrapDialog(mContext, "授权请求", spannableString);
        dail.setCancelable(false);
        dail.setCanceledOnTouchOutside(false);
        dail.show();
        dail.setLeftButtonText("取消");
        dail.setRightButtonText("同意");
        dail.setOnGWDialogListener(new GwContentWrapDialog.OnGWDialogClickListener() {
            @Override
            public void onLeftButtonClick() {
                dail.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                dail.dismiss();
                QrScanHandler.authThird(qrKey, mContext, mProgressDialog, mCompositeDisposable);
            }
        });
    }

    /**
     * Sends the scanned key to OkhttpUtils.verifyQrcodeKey, with the request on the io scheduler
     * and the results on the main thread. The non-cancelable progress dialog stays up until either
     * the success or the error callback dismisses it. Each outcome ends with a tip message.
     */
    private static void authThird(final String qrKey, final Context mContext, final ProgressDialog mProgressDialog, CompositeDisposable mCompositeDisposable) {
        mProgressDialog.setTitle("授权中，请稍候...");
        // Clears any message left from an earlier use of the caller's progress dialog.
        mProgressDialog.setMessage(null);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        Disposable disposable = OkhttpUtils.getInstance(mContext).verifyQrcodeKey(qrKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        LogUtil2.log(TAG, "authThird accept: " + s);
                        mProgressDialog.dismiss();
                        ToastUtil.showTip(mContext, "授权成功");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil2.log(TAG, "authThird error: " + throwable);
                        mProgressDialog.dismiss();
                        ToastUtil.showTip(mContext, "授权登录失败：" + throwable.getMessage());
                    }
                });
        // A null container is replaced by a local one. Only the parameter is reassigned, so the
        // caller keeps no handle to dispose this request.
        if (mCompositeDisposable == null) mCompositeDisposable = new CompositeDisposable();
        mCompositeDisposable.add(disposable);
    }
}

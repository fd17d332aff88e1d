/*
 * Shows the signed-in user's profile, read from the "user" shared preferences, and sends edits to
 * other screens or to the server. Changing the head image runs in steps through onActivityResult.
 * The permission-checked choseHead opens the photo picker (request 6), and the picked file is
 * cropped to a 200x200 JPEG in the temp directory (request 7). The crop result then starts
 * HeadUploadTask on a worker thread. Field editor screens return their new value under
 * "result_info", and the request code decides which view receives it.
 */
package com.garralin.cloudquery_leader;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.cloudquery_leader.permission.aspect.PermissionAspect;
import com.garralin.cloudquery_leader.photopicker.PhotoPickerActivity;
import com.garralin.cloudquery_leader.util.AppInfoUtil;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.PhoneNumUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PersonInfoActivity extends BaseActivity {

    /**
     * Set in onCreate; the upload helper classes reach the application through this
     * package-private field.
     */
    SurveyApp app;

    /**
     * Package-private so UploadResultRunnable can load the newly uploaded image into it.
     */
    ImageView headImageView;
    private ProgressDialog progressDialog;

    /**
     * Shared error buffer passed to server calls; every failure toast here and in the upload
     * helpers appends its contents.
     */
    StringBuffer errorMessage = new StringBuffer();
    /**
     * Crop destination, set when the picker returns (request 6) and read by HeadUploadTask after
     * the crop returns (request 7).
     */
    String tempImagePath;

    //修改密码
    private void openModifyPwd() {
        Intent intent = new Intent(this, ModifyPwdActivity.class);
        startActivity(intent);
    }

    private void initClick() {
        // tv_edit is set GONE in onCreate before this listener is attached.
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the trimmed number; an empty or malformed one only shows a toast and
                // never reaches the server.
                if (TextUtils.isEmpty(phoneView.getText().toString().trim())) {
                    ToastUtil.showMsg(PersonInfoActivity.this, "手机号码不能为空！");
                } else if (!PhoneNumUtil.isMobileNO(phoneView.getText().toString().trim())) {
                    ToastUtil.showMsg(PersonInfoActivity.this, "手机号码不合法！");
                } else {
                    progressDialog.setTitle("数据上传中…");
                    progressDialog.show();
                    // The server update runs on a plain thread, and each outcome is posted back
                    // with runOnUiThread because the dialog and views may only be touched on the
                    // UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the phone number is sent; the other six fields go as null.
                            if (!app.getSurveyLogic().updateUserInfo(phoneView.getText().toString(), null, null,
                                                                     null, null, null, null, errorMessage)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        ToastUtil.showMsg(PersonInfoActivity.this, "编辑失败！" + errorMessage.toString());
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showMsg(PersonInfoActivity.this, "修改成功！");
                                        progressDialog.dismiss();
                                        tv_edit.setText("编辑");
                                        // The new number is also written under phone_num, the key
                                        // initData reads, so the next visit shows it; commit
                                        // writes synchronously.
                                        SharedPreferences.Editor editor = mContext.getSharedPreferences("user", MODE_PRIVATE)
                                                                                  .edit();
                                        editor.putString("phone_num", phoneView.getText().toString());
                                        editor.commit();
                                    }
                                });
                            }
                        }
                    }).start();

                }
            }
        });

        changePwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the password needs an online login and then a working network; failing
                // either check shows a toast instead.
                if (!app.isOnlineLogin()) {
                    ToastUtil.showMsg(m_Activity, "离线登录状态，不支持使用该功能!");
                } else if (!ConnectUtil.isNetworkConnected(m_Activity)) {
                    ToastUtil.showMsg(m_Activity, "当前网络连接不可用，请打开网络后再重试！");
                } else {
                    openModifyPwd();
                }
            }
        });

        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choseHead();
            }
        });

        jobRankRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ModifyJobRankActivity.class);
                String jobRank = jobRankView.getText().toString();
                intent.putExtra("last_jobrank", jobRank);
                // Each row starts its editor with its own request code, which onActivityResult
                // uses to choose the view that gets the returned value.
                startActivityForResult(intent, 1);
            }
        });

        phoneRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ModifyPersonInfoActivity.class);
                String phoneNum = phoneView.getText().toString().trim();
                intent.putExtra("extra_info", phoneNum);
                intent.putExtra("extra_info_type", 1);
                startActivityForResult(intent, 2);
            }
        });

        qqRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ModifyPersonInfoActivity.class);
                String qq = qqView.getText().toString().trim();
                intent.putExtra("extra_info", qq);
                intent.putExtra("extra_info_type", 4);
                startActivityForResult(intent, 4);
            }
        });

        ywlyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ModifyPersonInfoActivity.class);
                String ywly = ywlyView.getText().toString().trim();
                intent.putExtra("extra_info", ywly);
                intent.putExtra("extra_info_type", 3);
                startActivityForResult(intent, 3);
            }
        });

        rnameRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ModifyPersonInfoActivity.class);
                String rname = rnameView.getText().toString().trim();
                intent.putExtra("extra_info", rname);
                intent.putExtra("extra_info_type", 7);
                // The type sent to the editor is not always the request code: phone uses type 1
                // with request 2, and real name uses type 7 with request 8.
                startActivityForResult(intent, 8);
            }
        });

        qrRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts through mContext with no result expected, so onActivityResult is not
                // involved.
                Intent intent = new Intent(mContext, PersonQRActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    private TextView appNameView;
    private ImageView appIconView;
    private View headLayout;
    private TextView usernameView;
    private TextView userIdView;
    private TextView deptView;
    private TextView phoneView;
    private TextView jobRankView;
    private TextView ywlyView;
    private TextView qqView;
    private TextView bzView;
    private TextView xqfwView;
    private TextView userLevelView;
    private TextView rnameView;

    private View rnameRow;
    private View qrRow;
    private View phoneRow;
    private View qqRow;
    private View ywlyRow;
    private View jobRankRow;
    private Button changePwdButton;
    private TextView orgLabelView;

    /**
     * Fills the views from the "user" preferences, using an empty string (or 0 for the level) when
     * a key is absent.
     */
    private void initData() {
        try {
            appNameView.setText(AppInfoUtil.getAppName(this));
        } catch (Exception e) {
            e.printStackTrace();
            // If getAppName throws, a fixed name is shown instead.
            appNameView.setText("智能管理");
        }
        // Glide is skipped when no URL is stored, so the layout's default image stays.
        if (!TextUtils.isEmpty(app.getUserImgUrl())) {
            Glide.with(mContext.getApplicationContext()).load(app.getUserImgUrl()).apply(app.getUserImgOption())
                     .into(headImageView);
        }
        String userName = (String) SharedPrefrencesUtil.getData(mContext, "user", "username", "");
        usernameView.setText(userName);

        String userID = (String) SharedPrefrencesUtil.getData(mContext, "user", "userId", "");
        userIdView.setText(userID);

        String qq = (String) SharedPrefrencesUtil.getData(mContext, "user", "qq", "");
        qqView.setText(qq);

        String bz = (String) SharedPrefrencesUtil.getData(mContext, "user", "bz", "");
        bzView.setText(bz);

        String xqfw = (String) SharedPrefrencesUtil.getData(mContext, "user", "xqfw", "");
        xqfwView.setText(xqfw);

        // The stored value must be an Integer or the cast throws; the default 0 maps to an empty
        // level name.
        int userLevel = (Integer) SharedPrefrencesUtil.getData(mContext, "user", "userLevel", 0);
        String userLevelName = getUserLevelName(userLevel);
        userLevelView.setText(userLevelName);

        String dept = ((String) SharedPrefrencesUtil.getData(mContext, "user", "dept", ""));
        deptView.setText(dept);

        String phoneNum = ((String) SharedPrefrencesUtil.getData(mContext, "user", "phone_num", ""));
        phoneView.setText(phoneNum);

        // The job rank is stored under the key zwzc.
        String jobRank = ((String) SharedPrefrencesUtil.getData(mContext, "user", "zwzc", ""));
        jobRankView.setText(jobRank);

        String ywly = ((String) SharedPrefrencesUtil.getData(mContext, "user", "ywly", ""));
        ywlyView.setText(ywly);

        String rname = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
        rnameView.setText(rname);
    }

    /**
     * Looks up the views the other methods use, so it must run before initClick and initData.
     */
    private void initUI() {
        appIconView = (ImageView) findViewById(R.id.img_app_icon);
        appNameView = (TextView) findViewById(R.id.tv_app_name);
        headLayout = findViewById(R.id.ll_head);
        headImageView = (ImageView) findViewById(R.id.img_head);
        usernameView = (TextView) findViewById(R.id.tv_username);
        userIdView = (TextView) findViewById(R.id.tv_userid);

        rnameView = (TextView) findViewById(R.id.et_user_rname);
        rnameRow = findViewById(R.id.rname_row);

        ImageView rnameImg = (ImageView) findViewById(R.id.rname_img);

        orgLabelView = (TextView) findViewById(R.id.org_label);
        deptView = (TextView) findViewById(R.id.tv_text_org);

        View lineLayout = findViewById(R.id.deptrow_bottom_line);
        View orgRow = findViewById(R.id.deptrow);

        ImageView callImg = (ImageView) findViewById(R.id.call_img);

        String serverUserLevel = (String) SharedPrefrencesUtil.getData(mContext, "user", "roleId", "");

        // Role ID 10007 selects one organisation label; any other value, including the empty
        // default, gets the other.
        if ("10007".equals(serverUserLevel)) {
            orgLabelView.setText("所属单位：");
        } else {
            orgLabelView.setText("工作单位：");
        }


        jobRankRow = findViewById(R.id.jobrank_row);
        jobRankView = (TextView) findViewById(R.id.et_user_jobrank);

        ywlyRow = findViewById(R.id.ywly_row);
        ywlyView = (TextView) findViewById(R.id.et_user_ywly);

        phoneRow = findViewById(R.id.phone_row);
        phoneView = (TextView) findViewById(R.id.et_user_phone);

        qqRow = findViewById(R.id.qq_row);
        qqView = (TextView) findViewById(R.id.et_user_qq);

        bzView = (TextView) findViewById(R.id.et_user_bz);

        qrRow = findViewById(R.id.qr_row);

        changePwdButton = (Button) findViewById(R.id.btn_change_pwd);

        xqfwView = (TextView) findViewById(R.id.et_user_xqfw);

        userLevelView = (TextView) findViewById(R.id.et_user_level);

        // Falls back to a bundled drawable if the app icon cannot be read.
        try {
            appIconView.setImageDrawable(AppInfoUtil.getAppIcon(this));
        } catch (Exception e) {
            appIconView.setImageResource(R.drawable.main_my);
        }
    }

    /**
     * 1：国家级  2：省级  3：市级  4：县级
     */
    public String getUserLevelName(int userLevel) {
        // Any value outside 1 to 4, including the default 0, returns an empty string.
        String ret = "";
        switch (userLevel) {
            case 1:
                ret = "国家级";
                break;
            case 2:
                ret = "省级";
                break;
            case 3:
                ret = "市级";
                break;
            case 4:
                ret = "县级";
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Join point for choseHead's execution, built once in the static initializer and shared by
     * every choseHead call.
     */
    private static JoinPoint.StaticPart chooseHeadPoint;
    private static Annotation permissionAnnotation;

    /**
     * Uses AspectJ's runtime Factory; it is called from the static block, so chooseHeadPoint
     * exists before any choseHead call.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("PersonInfoActivity.java", PersonInfoActivity.class);
        chooseHeadPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "choseHead", "com.garralin.cloudquery_leader.PersonInfoActivity", "", "", "", "void"), 377);
    }

    /**
     * Starts the system crop action on imgUri and has it write a JPEG to desUri instead of
     * returning bitmap data. The read-URI grant flag is added only from API 24 (N). This screen
     * calls it with a 1:1 aspect and a 200x200 output.
     */
    public static void startCrop(Activity context, Uri imgUri, Uri desUri, int aspectX, int aspectY,
                                 int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(imgUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // 去除人脸识别
        context.startActivityForResult(intent, requestCode);
    }

    // Body of choseHead, run through the aspect closure once the permission check passes
    static final void choseHeadBody(PersonInfoActivity activity, JoinPoint joinPoint) {
        // Uses the same online-login and network checks as the password button.
        if (!activity.app.isOnlineLogin()) {
            ToastUtil.showMsg(activity.m_Activity, "离线登录状态，不支持使用该功能!");
        } else if (!ConnectUtil.isNetworkConnected(activity.m_Activity)) {
            ToastUtil.showMsg(activity.m_Activity, "当前网络连接不可用，请打开网络后再重试！");
        } else {
            // Opens the picker with the camera option, select_mode 0 and an empty title; the
            // chosen paths come back under picker_result with request code 6.
            Intent intent = new Intent(activity.mContext, PhotoPickerActivity.class);
            intent.putExtra("is_show_camera", true);
            intent.putExtra("select_mode", 0);
            intent.putExtra("str_title", "");
            activity.startActivityForResult(intent, 6);
        }
    }

    @Permission(value = Manifest.permission.CAMERA, requestCode = 122)
    public void choseHead() {
        try {
            JoinPoint joinPoint = Factory.makeJP(chooseHeadPoint, this, this);
            PermissionAspect aspectOf = PermissionAspect.aspectOf();
            // The closure carries this activity and the join point so that choseHeadBody can be
            // invoked later.
            ProceedingJoinPoint proceedingJoinPoint = new PersonInfoActivityAAroundClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = permissionAnnotation;
            // The first call fills the static cache, and later calls reuse it.
            if (annotation == null) {
                Method method = PersonInfoActivity.class.getDeclaredMethod("choseHead");
                permissionAnnotation = method.getAnnotation(Permission.class);
                annotation = permissionAnnotation;
            }
            aspectOf.aProceedingJoinPoint(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            // sneakyThrow never returns normally, so any throwable, checked or not, leaves
            // choseHead unchanged and needs no throws clause.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 6) {
                List<String> images = data.getStringArrayListExtra("picker_result");
                // Only the first picked path is used, and only if that file exists.
                if (CollectionUtil.isNotEmpty((images)) && new File(images.get(0)).exists()) {
                    File tempDir = new File(SurveyApp.TEMP_PATH);
                    if (!tempDir.exists()) {
                        // Creates the temp directory so the crop activity has somewhere to write.
                        tempDir.mkdirs();
                    }
                    // The file is named after the current time in milliseconds, so each crop gets
                    // a fresh file rather than overwriting the last one.
                    tempImagePath = SurveyApp.TEMP_PATH + File.separator + System.currentTimeMillis() + ".jpg";
                    startCrop(m_Activity, Uri.fromFile(new File(images.get(0))),
                              Uri.fromFile(new File(tempImagePath)), 1, 1, 200, 200, 7);
                }
            } else if (requestCode == 7) {
                // The crop has written tempImagePath; the upload task calls the survey logic and
                // the uploader, so it runs off the UI thread.
                ThreadUtil.runOnSubThreadC(new HeadUploadTask(this));
            } else if (requestCode == 1) {
                // Each editor returns its new value under result_info, and the view shows it
                // without re-reading preferences.
                String newJobRank = data.getStringExtra("result_info");
                jobRankView.setText(newJobRank);
            } else if (requestCode == 2) {
                String newPhoneNum = data.getStringExtra("result_info");
                phoneView.setText(newPhoneNum);
            } else if (requestCode == 3) {
                String newValue = data.getStringExtra("result_info");
                ywlyView.setText(newValue);
            } else if (requestCode == 4) {
                String newValue = data.getStringExtra("result_info");
                qqView.setText(newValue);
            } else if (requestCode == 5) {
                String newValue = data.getStringExtra("result_info");
                deptView.setText(newValue);
            } else if (requestCode == 8) {
                String newValue = data.getStringExtra("result_info");
                rnameView.setText(newValue);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        setTitle("个人信息");
        tv_edit.setVisibility(View.GONE);
        // app must be set before initClick and initData, which both read it.
        app = (SurveyApp) getApplication();
        progressDialog = new ProgressDialog(mContext);
        Common.SetProgressDialog(progressDialog, 0);
        initUI();
        initClick();
        initData();
    }

    /**
     * Matched to choseHead by request code 122; it shows a toast asking the user to enable the
     * camera permission in settings.
     */
    @PermissionCancel(rquestCode = 122)
    public void onTakeMediaPermissionCancel() {
        ToastUtil.showMsg(mContext, "请在设置中打开拍照权限，否则该功能无法使用！");
    }

    // Rethrows any throwable from the aspect call without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original throwable is thrown
        // as is.
        throw (T) thrown;
    }

    static {
        initJoinPoints();
    }
}

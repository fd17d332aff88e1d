/*
 * Runs a camera QR scan screen on top of WeChatCameraScanActivity and returns the first decoded
 * text to the calling activity under RESULT_KEY with RESULT_OK. A result arrives in one of two
 * ways: the camera analyzer calls onScanResultCallback, or the user picks an album image whose
 * path onActivityResult decodes through decodeQrCodes. onCreate sets up OpenCV and QrCodeDecoder,
 * and initUI wires the back, album and torch buttons and starts a looping scan-line animation. The
 * torch label follows the flashOn flag, which changes only while a camera is available.
 */
package com.garralin.cloudquery_leader.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.Camera;

import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.FileUtil2;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.StatusBarUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.base.permission.annotation.PermissionDenied;
import com.king.mlkit.vision.camera.AnalyzeResult;
import com.king.wechat.qrcode.scanning.WeChatCameraScanActivity;

import decoder.QrCodeDecoder;

import java.util.List;

public class GwWeChatCameraScanActivity extends WeChatCameraScanActivity {

    /**
     * Intent extra key under which the decoded text is returned; callers read it from the result
     * Intent.
     */
    public final static String RESULT_KEY="scan_result";
    /**
     * Request code that onActivityResult matches to recognise the album pick.
     */
    public static final int PICK_IMAGE_REQUEST = 1;
    
    private View flashLightLayout;
    private ImageView flashLightIcon;
    private TextView flashLightText;
    /**
     * Torch state requested through the camera; it starts off and drives the icon and label in
     * updateFlashLightState.
     */
    private boolean flashOn = false;

    private ImageView scanLine;
    
    /**
     * Returns null when the path is empty or the file is missing, and otherwise returns the list
     * that QrCodeDecoder produces for a downscaled bitmap.
     */
    private List<String> decodeQrCodes(String qrCodePath) {
        if(TextUtils.isEmpty(qrCodePath)||!FileUtil2.isFileExists(qrCodePath)){
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//为true的时候不会真正加载图片，而是得到图片的宽高信息；
        BitmapFactory.decodeFile(qrCodePath, options);
        options.inJustDecodeBounds = false;
        // Subsamples so the decoded height comes out near 400 pixels: a 1600-pixel-tall image
        // gives 4, while anything under 400 gives 0, which the next line raises to 1 (full size).
        int sample = (int) (options.outHeight / (float) 400);
        options.inSampleSize = sample <= 0 ? 1 : sample;
        Bitmap bitmap =  BitmapFactory.decodeFile(qrCodePath, options);
        return QrCodeDecoder.decode(bitmap);
    }

    /**
     * Guarded by the permission annotation with code 202, which onPermissionDenied shares for both
     * its denied and cancelled cases.
     */
    @Permission(requestCode=202,value= Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void openAlbum(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The picked image comes back in onActivityResult under PICK_IMAGE_REQUEST.
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    private void updateFlashLightState() {
        if (flashOn) {
            flashLightIcon.setImageResource(R.drawable.icon_light_on);
            flashLightText.setText("关闭闪光灯");
        } else {
            flashLightIcon.setImageResource(R.drawable.icon_light_off);
            flashLightText.setText("打开闪光灯");
        }
    }

    @Override
    public void initUI() {
        super.initUI();

        flashLightLayout = findViewById(R.id.flashLightLayout);
        flashLightIcon = findViewById(R.id.flashLightIv);
        flashLightText = findViewById(R.id.flashLightTv);
        updateFlashLightState();
        //返回
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //标题
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("扫一扫");
        //本地二维码
        findViewById(R.id.albumLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });
        //开闪光灯
        flashLightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no camera is bound yet the tap is ignored and flashOn stays unchanged, so
                // the label never shows a torch state that was not applied.
                Camera camera = getCameraScan().getCamera();
                if (camera != null) {
                    flashOn = !flashOn;
                    camera.getCameraControl().enableTorch(flashOn);
                    updateFlashLightState();
                }
            }
        });

        //扫描线动画
        scanLine=(ImageView)findViewById(R.id.line);
        // Moves the line vertically from 0 to 300 dp with no horizontal movement, converting both
        // values to pixels for the screen's density.
        TranslateAnimation mAnimation = new TranslateAnimation(
                DensityUtil.dp2px(this, 0f), DensityUtil.dp2px(this, 0f),
                DensityUtil.dp2px(this, 0f), DensityUtil.dp2px(this, 300f));

        mAnimation.setDuration(3000);
        // -1 repeats the 3-second sweep indefinitely.
        mAnimation.setRepeatCount(-1);
        scanLine.startAnimation(mAnimation);

    }

    @Override
    public int getLayoutId() {
        return R.layout.gw_camera_scan_layout;
    }

    @PermissionDenied(rquestCode=202)
    @PermissionCancel(rquestCode=202)
    public void onPermissionDenied(){
        ToastUtil.show(this,"文件存储权限被拒绝，该功能无法使用！");
    }
    /**
     * Only the first decoded string is returned; when the list is empty no result is set, but the
     * activity still finishes, so the caller receives the default cancelled result.
     */
    @Override
    public void onScanResultCallback(@NonNull AnalyzeResult<List<String>> result) {
        //当识别到二维码就关闭
        List<String> texts=result.getResult();
        if(texts.size()>0){
            Intent intent=new Intent();
            intent.putExtra(RESULT_KEY,texts.get(0));
            setResult(Activity.RESULT_OK,intent);

        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored here once the superclass has seen
        // them.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            String photoPath = PhotoUtils.getPath(this, data.getData());
            List<String> result = decodeQrCodes(photoPath);
            // When nothing is recognised, the screen stays open so the user can scan or pick
            // another image.
            if (CollectionUtils2.isEmpty(result)) {
                Toast.makeText(this, "抱歉，未识别到二维码，换个图片试试", Toast.LENGTH_SHORT).show();
            } else {
                LogUtil2.log("haha", "onImageDecodeSuccess: " + result.size() + ", " + result.get(0));
                Intent intent = new Intent();
                intent.putExtra(RESULT_KEY, result.get(0));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContextUtil.configure(this,false);
        // OpenCV and the decoder are set up here so that decodeQrCodes can use them when an album
        // image is picked.
        org.opencv.OpenCV.initAsync(this);
        QrCodeDecoder.init(this);
        //初始化状态栏

        StatusBarUtil.setFitsSystemWindows(this,false);
        StatusBarUtil.setTranslucentStatus(this);

        // The dark-theme call is tried first, and a colour is set only when it reports failure;
        // the two calls after it run regardless and set the status bar last.
        if(!StatusBarUtil.setStatusBarDarkTheme(GwWeChatCameraScanActivity.this,true))
            StatusBarUtil.setStatusBarColor(GwWeChatCameraScanActivity.this,0xccffffff);
        StatusBarUtil.setStatusBarDarkTheme(GwWeChatCameraScanActivity.this,false);
        StatusBarUtil.setStatusBarColor(GwWeChatCameraScanActivity.this,0xffffff);
    }
}

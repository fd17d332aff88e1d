/*
 * Lets a user draw a signature and saves it as a JPEG at a path supplied by the caller. onCreate
 * reads the path from the launching intent, inflates the layout and wires the buttons, and onClick
 * then confirms, clears or exits. Confirming snapshots the pad's container, writes the image and
 * finishes with a result code, putting the path under RES_SIGN.
 */
package com.example.tool.signature;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorriren.comp.utils.sign.LinePathView;
import com.example.tool.R;

public class SignActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Returned when the JPEG was written to the requested path. RESULT_FAILED covers both a null
     * snapshot and a failed save.
     */
    public static final int RESULT_SAVED = 666;
    public static final int RESULT_FAILED = 555;
    /**
     * 手写签名view
     */
    private LinePathView linePathView;
    private RelativeLayout rl_pic;
    private Button bt_yes_sign, bt_cancle_sign;
    private ImageView back_iv_from_title;
    /**
     * Destination file path from the launching intent's signPic extra. It stays null if the intent
     * or the extra is absent.
     */
    private String signPicPath;
    boolean signed = false;

    /**
     * Binds views by id and routes all three clickable views to onClick. It must run after
     * setContentView so that findViewById can find the layout's views.
     */
    public void initView() {
        back_iv_from_title = (ImageView) findViewById(R.id.back_iv_from_title);
        linePathView = (LinePathView) findViewById(R.id.lpvSign);
        linePathView.setBackColor(getResources().getColor(R.color.white));
        bt_yes_sign = (Button) findViewById(R.id.btnSure);
        bt_cancle_sign = (Button) findViewById(R.id.btnCancel);
        rl_pic = (RelativeLayout) findViewById(R.id.rl_pic);
        bt_yes_sign.setOnClickListener(this);
        bt_cancle_sign.setOnClickListener(this);
        back_iv_from_title.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btnSure) {

            // Drops any stale cached snapshot and re-enables caching, so getDrawingCache renders
            // the container's current content, strokes included.
            rl_pic.destroyDrawingCache();
            rl_pic.setDrawingCacheEnabled(true);
            rl_pic.setDrawingCacheQuality(1024 * 1024);
            Bitmap bitmap = rl_pic.getDrawingCache();
            Intent intent = new Intent();
            // An untouched pad aborts with a toast and leaves the activity open before any result
            // is set.
            if (!linePathView.getTouched()){
                ToastUtils.showShort("未发现签名,请签名后确认");
                return ;
            }

            // Defaults to failure, and only a successful save raises it to RESULT_SAVED.
            int resCode = RESULT_FAILED;
            boolean fileSaved = false;
            // The path goes into the intent on every branch, so callers must check the result code
            // to tell whether the save succeeded.
            if (bitmap != null) {
                // Any existing file at the path is deleted first so that the new JPEG replaces it.
                boolean FILE_DEL = FileUtils.isFileExists(signPicPath);
                if (FILE_DEL) {
                    FileUtils.delete(signPicPath);
                }
                fileSaved = ImageUtils.save(bitmap, signPicPath, Bitmap.CompressFormat.JPEG);
                if (fileSaved) {
                    intent.putExtra("RES_SIGN", signPicPath);
                    resCode = RESULT_SAVED;
                } else {
                    intent.putExtra("RES_SIGN", signPicPath);
                }
            } else {
                intent.putExtra("RES_SIGN", signPicPath);
            }
            setResult(resCode, intent);
            finish();
        } else if (viewId == R.id.btnCancel) {
            // Cancel only wipes the pad, and the activity stays open for another attempt.
            linePathView.clear();
        } else if (viewId == R.id.back_iv_from_title) {
            // Back finishes without calling setResult, so the caller receives the platform's
            // default canceled result.
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            signPicPath = intent.getStringExtra("signPic");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_activity);
        initView();
    }
}

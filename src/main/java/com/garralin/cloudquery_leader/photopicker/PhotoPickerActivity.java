package com.garralin.cloudquery_leader.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.garralin.cloudquery_leader.photopicker.adapters.PhotoAdapter;
import com.garralin.cloudquery_leader.photopicker.beans.Photo;
import com.garralin.cloudquery_leader.photopicker.utils.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device's gallery. Extras: is_show_camera (a camera tile first),
 * select_mode (0 one picture, returned on tap; 1 several, returned by 完成), max_num (at most, 9 by
 * default) and str_title. The result carries the given extras back with picker_result, the chosen
 * file paths.
 */
public class PhotoPickerActivity extends Activity {
    public static final String EXTRA_RESULT = "picker_result";
    private static final int REQUEST_CAMERA = 1;

    private PhotoAdapter adapter;
    private final List<Photo> photos = new ArrayList<>();
    private int selectMode;
    private File cameraFile;
    private TextView doneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectMode = getIntent().getIntExtra("select_mode", 0);
        int maxNum = getIntent().getIntExtra("max_num", 9);
        String title = getIntent().getStringExtra("str_title");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(0xFF2F7BEA);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DisplayUtils.dp2px(this, 12);
        TextView back = barText("返回", padding);
        back.setOnClickListener(v -> finish());
        TextView titleView = barText(TextUtils.isEmpty(title) ? "选择图片" : title, padding);
        titleView.setGravity(Gravity.CENTER);
        doneView = barText("完成", padding);
        doneView.setOnClickListener(v -> returnSelected());
        doneView.setVisibility(selectMode == 1 ? TextView.VISIBLE : TextView.INVISIBLE);
        bar.addView(back);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, DisplayUtils.dp2px(this, 48), 1));
        bar.addView(doneView);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setHorizontalSpacing(DisplayUtils.dp2px(this, 2));
        grid.setVerticalSpacing(DisplayUtils.dp2px(this, 2));
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        loadPhotos();
        adapter = new PhotoAdapter(this, photos);
        adapter.setShowCamera(getIntent().getBooleanExtra("is_show_camera", false));
        adapter.setMaxSelectCount(maxNum);
        adapter.setSelectMode(selectMode);
        adapter.setPhotoClickCallBack(() -> doneView.setText("完成(" + adapter.getSelectedPhotos().size() + ")"));
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Photo photo = adapter.getItem(position);
            if (photo.isCamera()) {
                openCamera();
            } else if (selectMode != 1) {
                ArrayList<String> paths = new ArrayList<>();
                paths.add(photo.getPath());
                finishWith(paths);
            }
        });
    }

    private TextView barText(String text, int padding) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    /** The device's pictures, newest first, that exist as files. */
    private void loadPhotos() {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    Photo photo = new Photo(path);
                    photo.setId(cursor.getLong(1));
                    photos.add(photo);
                }
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "请授予读取照片的权限", Toast.LENGTH_SHORT).show();
        }
    }

    private void openCamera() {
        cameraFile = new File(getExternalCacheDir(), "picker_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(cameraFile.getAbsolutePath());
            finishWith(paths);
        }
    }

    private void returnSelected() {
        ArrayList<String> paths = new ArrayList<>();
        for (Photo photo : adapter.getSelectedPhotos()) {
            paths.add(photo.getPath());
        }
        if (paths.isEmpty()) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        finishWith(paths);
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        if (getIntent().getExtras() != null) {
            data.putExtras(getIntent().getExtras());
        }
        data.putStringArrayListExtra(EXTRA_RESULT, paths);
        setResult(RESULT_OK, data);
        finish();
    }
}

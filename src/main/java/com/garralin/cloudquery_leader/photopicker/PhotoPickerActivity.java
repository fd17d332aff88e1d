package com.garralin.cloudquery_leader.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.photopicker.adapters.PhotoAdapter;
import com.garralin.cloudquery_leader.photopicker.beans.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device's images, newest first, in a three-column grid. Extras:
 * "is_show_camera" puts a camera tile first (a new photo is returned as picked), "select_mode" 0
 * picks one picture with a tap and 1 several with the checkmarks and the done button, "max_num"
 * caps how many (9 by default), "str_title" is the title. The result is RESULT_OK with the paths
 * in "picker_result" and the extras it was started with.
 */
public class PhotoPickerActivity extends Activity {
    public static final String EXTRA_SHOW_CAMERA = "is_show_camera";
    public static final String EXTRA_SELECT_MODE = "select_mode";
    public static final String EXTRA_MAX_NUM = "max_num";
    public static final String EXTRA_TITLE = "str_title";
    public static final String KEY_RESULT = "picker_result";

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    private static final int DEFAULT_MAX = 9;
    private static final int REQUEST_CAMERA = 1;
    private static final String STATE_CAMERA_FILE = "camera_file";

    private int selectMode;
    private int maxNum;
    private PhotoAdapter adapter;
    private Button commitButton;
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        if (savedInstanceState != null && savedInstanceState.getString(STATE_CAMERA_FILE) != null) {
            cameraFile = new File(savedInstanceState.getString(STATE_CAMERA_FILE));
        }
        Intent intent = getIntent();
        boolean showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        selectMode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_SINGLE);
        maxNum = intent.getIntExtra(EXTRA_MAX_NUM, DEFAULT_MAX);

        TextView titleView = findViewById(R.id.photo_picker_title);
        String title = intent.getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        findViewById(R.id.photo_picker_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commitButton = findViewById(R.id.photo_picker_commit);
        commitButton.setVisibility(selectMode == MODE_MULTI ? View.VISIBLE : View.GONE);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> paths = new ArrayList<>();
                for (Photo photo : adapter.getSelectedPhotos()) {
                    paths.add(photo.getPath());
                }
                returnResult(paths);
            }
        });

        adapter = new PhotoAdapter(this, loadPhotos());
        adapter.setShowCamera(showCamera);
        adapter.setMaxSelectCount(maxNum);
        adapter.setSelectMode(selectMode);
        adapter.setPhotoClickCallBack(new PhotoAdapter.PhotoClickCallBack() {
            @Override
            public void onPhotoClick() {
                refreshCommit();
            }
        });
        refreshCommit();

        GridView gridView = findViewById(R.id.photo_gridview);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Photo photo = adapter.getItem(position);
                if (photo.isCamera()) {
                    openCamera();
                } else if (selectMode == MODE_SINGLE) {
                    List<String> paths = new ArrayList<>();
                    paths.add(photo.getPath());
                    returnResult(paths);
                }
            }
        });
    }

    private void refreshCommit() {
        int count = adapter.getSelectedPhotos() == null ? 0 : adapter.getSelectedPhotos().size();
        commitButton.setEnabled(count > 0);
        commitButton.setText(getString(R.string.photo_picker_commit, count, maxNum));
    }

    /** The device's images, newest first. */
    private List<Photo> loadPhotos() {
        List<Photo> photos = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " desc")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(1);
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        photos.add(new Photo(cursor.getLong(0), path));
                    }
                }
            }
        } catch (RuntimeException e) {
            Toast.makeText(this, R.string.photo_picker_load_failed, Toast.LENGTH_SHORT).show();
        }
        return photos;
    }

    private void openCamera() {
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        cameraFile = new File(dir, "picker_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, R.string.photo_picker_no_camera, Toast.LENGTH_SHORT).show();
            return;
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
            List<String> paths = new ArrayList<>();
            paths.add(cameraFile.getAbsolutePath());
            returnResult(paths);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, cameraFile.getAbsolutePath());
        }
    }

    private void returnResult(List<String> paths) {
        Intent data = new Intent();
        if (getIntent().getExtras() != null) {
            data.putExtras(getIntent().getExtras());
        }
        data.putStringArrayListExtra(KEY_RESULT, new ArrayList<>(paths));
        setResult(RESULT_OK, data);
        finish();
    }
}

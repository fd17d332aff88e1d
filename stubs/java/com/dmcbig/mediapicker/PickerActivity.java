// Stand-in for MediaPicker (com.dmcbig.mediapicker, not served by any registry): lists the device's
// images and videos (newest first) to tick, and returns the ticked ones under "select_result" with the
// result code 19901026, the one its callers (PersonReportActivity, the appeal's MediaItemClickListener) read.
// Extras read: "select_mode" (101 images only, 102 videos only, else both), "max_select_count",
// "max_select_size" (bytes, over all ticked files).
package com.dmcbig.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dmcbig.mediapicker.entity.Media;

import java.util.ArrayList;
import java.util.List;

public class PickerActivity extends Activity {
    public static final String SELECT_MODE = "select_mode";
    public static final String MAX_SELECT_COUNT = "max_select_count";
    public static final String MAX_SELECT_SIZE = "max_select_size";
    public static final String EXTRA_RESULT = "select_result";
    public static final int PICKER_IMAGE = 101;
    public static final int PICKER_VIDEO = 102;
    public static final int RESULT_CODE = 19901026;

    private final List<Media> medias = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mode = getIntent().getIntExtra(SELECT_MODE, 100);
        if (mode != PICKER_VIDEO) load(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (mode != PICKER_IMAGE) load(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        java.util.Collections.sort(medias, (a, b) -> Long.compare(b.time, a.time));

        List<String> names = new ArrayList<>();
        for (Media m : medias) names.add(m.name);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> finishWithSelection());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private void load(Uri uri) {
        String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED};
        try (Cursor c = getContentResolver().query(uri, columns, null, null, null)) {
            if (c == null) return;
            while (c.moveToNext()) {
                medias.add(new Media(c.getString(0), c.getString(1), c.getLong(2), c.getLong(3)));
            }
        }
    }

    private void finishWithSelection() {
        int maxCount = getIntent().getIntExtra(MAX_SELECT_COUNT, Integer.MAX_VALUE);
        long maxSize = getIntent().getLongExtra(MAX_SELECT_SIZE, Long.MAX_VALUE);
        ArrayList<Media> selected = new ArrayList<>();
        long total = 0;
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < medias.size(); i++) {
            if (checked.get(i)) {
                selected.add(medias.get(i));
                total += medias.get(i).size;
            }
        }
        if (selected.size() > maxCount || total > maxSize) {
            Toast.makeText(this, "最多选择" + maxCount + "个文件，共" + (maxSize / 1024 / 1024) + "MB", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_CODE, new Intent().putParcelableArrayListExtra(EXTRA_RESULT, selected));
        finish();
    }
}

/*
 * Shows eight on/off map options as toggle images and saves them when the screen is destroyed.
 * loadSettings replaces the settings map with the stored one from MapPreferenceUtil and draws each
 * icon. Each click flips one key in that map and redraws every icon, and onDestroy writes the
 * whole map back. bindViews must run before setClickListeners and loadSettings, because both use
 * the image views it assigns.
 */
package com.garralin.cloudquery_leader;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garralin.cloudquery_leader.util.MapPreferenceUtil;

import java.util.HashMap;

public class MapPreferenceActivity extends BaseActivity {
    private ImageView ycxSettingView;
    private ImageView iquerySettingView;
    private ImageView snapSettingView;
    private ImageView robotSettingView;
    private ImageView locSettingView;
    private ImageView sthSettingView;
    private ImageView markSettingView;
    private ImageView rotationSettingView;
    private ImageView robotView;

    /**
     * Serves only until loadSettings swaps in the stored map. The flip and redraw code unboxes
     * each key, so the stored map must hold all eight keys with non-null values.
     */
    private HashMap<String, Boolean> settings = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_preference);
        setTitle("地图设置");

        // Order matters here: the listeners and loadSettings both read the image fields that
        // bindViews sets.
        bindViews();
        setClickListeners();
        loadSettings();
    }

    @Override
    protected void onDestroy() {
        // Saves before the parent teardown, so changes are kept whenever onDestroy runs, including
        // after the back control closes the screen.
        MapPreferenceUtil.setMapPreference(this, settings);
        super.onDestroy();
    }

    /**
     * Hides the soft keyboard using the decor view's window token, then finishes; the settings are
     * written later, in onDestroy.
     */
    private void hideKeyboardAndFinish() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        finish();
    }

    private void setClickListeners() {
        m_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboardAndFinish();
            }
        });

        ycxSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored value, so true becomes false and the reverse, then redraws all
                // eight icons rather than just this one.
                settings.put("ycx_setting", !settings.get("ycx_setting"));
                refreshToggleIcons();
            }
        });

        iquerySettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.put("iquery_setting", !settings.get("iquery_setting"));
                refreshToggleIcons();
            }
        });

        snapSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.put("snap_setting", !settings.get("snap_setting"));
                refreshToggleIcons();
            }
        });

        robotSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.put("robot_setting", !settings.get("robot_setting"));
                refreshToggleIcons();
            }
        });

        locSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.put("loc_setting", !settings.get("loc_setting"));
                refreshToggleIcons();
            }
        });

        sthSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.put("sth_setting", !settings.get("sth_setting"));
                refreshToggleIcons();
            }
        });

        markSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.put("mark_setting", !settings.get("mark_setting"));
                refreshToggleIcons();
            }
        });

        rotationSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.put("rotation_setting", !settings.get("rotation_setting"));
                refreshToggleIcons();
            }
        });
    }

    /**
     * Chooses the on or off drawable for each key and loads it through Glide. The map must be
     * loaded first, because a missing key would fail when its Boolean is unboxed.
     */
    private void refreshToggleIcons() {
        Glide.with(this)
                .load(settings.get("ycx_setting") ? R.drawable.toggle_on : R.drawable.toggle_off)
                .into(ycxSettingView);

        Glide.with(this)
                .load(settings.get("iquery_setting") ? R.drawable.toggle_on : R.drawable.toggle_off)
                .into(iquerySettingView);

        Glide.with(this)
                .load(settings.get("snap_setting") ? R.drawable.toggle_on : R.drawable.toggle_off)
                .into(snapSettingView);

        Glide.with(this)
                .load(settings.get("robot_setting") ? R.drawable.toggle_on : R.drawable.toggle_off)
                .into(robotSettingView);

        Glide.with(this)
                .load(settings.get("loc_setting") ? R.drawable.toggle_on : R.drawable.toggle_off)
                .into(locSettingView);

        Glide.with(this)
                .load(settings.get("sth_setting") ? R.drawable.toggle_on : R.drawable.toggle_off)
                .into(sthSettingView);

        Glide.with(this)
                .load(settings.get("mark_setting") ? R.drawable.toggle_on : R.drawable.toggle_off)
                .into(markSettingView);

        Glide.with(this)
                .load(settings.get("rotation_setting") ? R.drawable.toggle_on : R.drawable.toggle_off)
                .into(rotationSettingView);
    }

    private void loadSettings() {
        // Replaces the whole map, dropping any earlier entries; this new map is the one that
        // onDestroy saves.
        settings = MapPreferenceUtil.getMapPreference(this);
        refreshToggleIcons();

        //加载帮助动图
        Glide.with(this).asGif().load(R.drawable.help_with_white_bg).into(robotView);
    }

    /**
     * Each id must exist in activity_map_preference. robotView holds the animated help image, not
     * a toggle.
     */
    private void bindViews() {
        ycxSettingView = (ImageView) findViewById(R.id.iv_ycx_setting);
        iquerySettingView = (ImageView) findViewById(R.id.iv_iquery_setting);
        snapSettingView = (ImageView) findViewById(R.id.iv_snap_setting);
        robotSettingView = (ImageView) findViewById(R.id.iv_robot_setting);
        robotView = (ImageView) findViewById(R.id.iv_robot);
        locSettingView = (ImageView) findViewById(R.id.iv_loc_setting);
        sthSettingView = (ImageView) findViewById(R.id.iv_sth_setting);
        markSettingView = (ImageView) findViewById(R.id.iv_mark_setting);
        rotationSettingView = (ImageView) findViewById(R.id.iv_rotation_setting);
    }
}

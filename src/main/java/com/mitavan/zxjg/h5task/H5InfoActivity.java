/*
 * Shows one H5Fragment for a URL passed in the "URL" extra, and forwards activity results and back
 * presses to it. start() does nothing for an empty URL and otherwise launches from
 * AppContext.currentActivity.
 */
package com.mitavan.zxjg.h5task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.mitavan.zxjg.common.base.AppContext;
import com.mitavan.zxjg.common.base.BaseActivity;
import com.mitavan.zxjg.h5task.utils.H5WebConfig;

public class H5InfoActivity extends BaseActivity {
    private static final String TAG = "H5InfoActivity";

    protected String url;
    private H5Fragment fragment;

    public static void start(@NonNull String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(AppContext.currentActivity, H5InfoActivity.class);
        intent.putExtra("URL", url);
        AppContext.currentActivity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_info);
        // Web configuration is initialised before the fragment and its WebView are created.
        H5WebConfig.init(this);

        Intent intent = getIntent();
        if (intent.hasExtra("URL")) {
            url = intent.getStringExtra("URL");
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragment = new H5Fragment(url);
        // Each onCreate builds a new H5Fragment and replaces whatever occupies h5_root.
        fragmentManager.beginTransaction().replace(R.id.h5_root, fragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (fragment != null) {
            fragment.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back action runs only when the fragment reports the press as unhandled.
        if (fragment != null && fragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

}

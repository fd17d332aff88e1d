package com.mitavan.zxjg.h5task.widget;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The overlay for a third party's page that a task opens: the task JS API, without access to the
 * phone's files.
 */
public class ThirdH5WebView extends MitavanWebView {
    public ThirdH5WebView(@NonNull Context context) {
        super(context);
        getSettings().setAllowFileAccess(false);
    }
}

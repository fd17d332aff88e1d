package com.garralin.cloudquery_leader.repository;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

/**
 * Shows one local document (a downloaded manual or report) full screen through a SuperFileView.
 */
public class FileDisplayActivity extends Activity {

    private static final String EXTRA_PATH = "path";

    private SuperFileView fileView;

    public static void show(Context context, String path) {
        Intent intent = new Intent(context, FileDisplayActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra(EXTRA_PATH);
        if (path != null) {
            setTitle(new File(path).getName());
        }
        fileView = new SuperFileView(this);
        setContentView(fileView);
        fileView.setOnGetFilePathListener(view -> {
            if (path != null) {
                view.displayFile(path);
            }
        });
        fileView.show();
    }

    @Override
    protected void onDestroy() {
        fileView.onStopDisplay();
        super.onDestroy();
    }
}

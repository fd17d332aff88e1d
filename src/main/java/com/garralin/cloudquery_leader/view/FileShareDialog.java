package com.garralin.cloudquery_leader.view;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.util.FileShareUtil;

/** Asks where a file goes: WeChat, QQ or another app (FileShareUtil's platforms 1, 2 and 0). */
public class FileShareDialog extends Dialog {
    private final String filePath;

    public FileShareDialog(Context context, String filePath) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.filePath = filePath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        addChoice(root, "分享到微信", 1, pad);
        addChoice(root, "分享到QQ", 2, pad);
        addChoice(root, "其他应用", 0, pad);
        setContentView(root);
    }

    private void addChoice(LinearLayout root, String text, final int platform, int pad) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextSize(16);
        item.setPadding(pad, pad, pad, pad);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                FileShareUtil.sharePdf(getContext(), filePath, platform);
            }
        });
        root.addView(item);
    }

    /** Whether the app of the package is installed. */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

/*
 * A share sheet offering up to three fixed target apps. Tapping one builds a send intent that
 * carries the given file or files, sets that app's component on it, starts it through a system
 * chooser, and then dismisses the dialog. The target icons for packages that are not installed are
 * hidden when the dialog is created. One constructor takes a single path and the other takes a
 * list. If both were set, the single path would win in shareTo.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.garralin.cloudquery_leader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog {
    private Context context;
    private String filePath;
    private List<String> filePaths;
    public ShareDialog(Context context,String filePath) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.filePath = filePath;
    }
    public ShareDialog(Context context,List<String> filePaths) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.filePaths = filePaths;
    }
    /**
     * shareType values 1 to 3 each pick one target component. Any other value leaves the component
     * unset, so the chooser lists every app that accepts the intent.
     */
    private void shareTo(int shareType) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // A single path becomes a file URI in EXTRA_STREAM on an ACTION_SEND intent.
        if (filePath != null){
            Uri uri = Uri.fromFile(new File(filePath));
            intent.putExtra(Intent.EXTRA_STREAM,uri);
        }else if (filePaths != null && filePaths.size() == 1) {
            Uri uri = Uri.fromFile(new File(filePaths.get(0)));
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }else if (filePaths != null ){
            if (filePaths.size()>0){
                ArrayList<Uri> uriList = new ArrayList<>();
                for (String filePath: filePaths) {
                    Uri uri = Uri.fromFile(new File(filePath));
                    uriList.add(uri);
                }
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(
                        Intent.EXTRA_STREAM, uriList);
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The wildcard MIME type lets the target accept any kind of file.
        intent.setType("*/*");
        if (shareType == 1) {
            ComponentName componentName = new ComponentName("com.tencent.mobileqq","com.tencent.mobileqq.activity.JumpActivity");
            intent.setComponent(componentName);
        }else if (shareType == 2) {
            ComponentName componentName = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(componentName);
        }else if (shareType == 3) {
            ComponentName componentName = new ComponentName("com.tencent.minihd.qq","com.tencent.mobileqq.activity.JumpActivity");
            intent.setComponent(componentName);
        }
        // The explicit intent is wrapped in a chooser titled with a fixed label, and the chooser
        // is what is started from the dialog's context.
        Intent chooser = Intent.createChooser(intent, "分享");
        context.startActivity(chooser);

    }

    /**
     * The method scans every installed package and stops at the first exact name match. It returns
     * false when the package list is null or when no name matches. Each name is logged under a
     * debug tag along the way. A null package name throws at equals once the list is non-empty.
     */
    public static boolean isAppInstalled(Context context ,String pakeage) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if(packages != null) {
            for (int i=0;i<packages.size();i++) {
                String packageName = packages.get(i).packageName;
                Log.d("testt",packageName);
                if (pakeage.equals(packageName)) {
                    installed = true;
                    break;
                }
            }
        }

        return installed;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dcdialog_share);
        ImageView qqImageView = (ImageView) findViewById(R.id.qqView);
        ImageView wechatImageView = (ImageView) findViewById(R.id.wechatView);
        View minihdqqImageview = findViewById(R.id.imageqq);
        qqImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo(1);
                dismiss();
            }
        });
        wechatImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo(2);
                dismiss();
            }
        });
        minihdqqImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo(3);
                dismiss();
            }
        });

        // Each icon is hidden on its own, so any combination of zero to three targets can remain
        // visible.
        if (!isAppInstalled(context,"com.tencent.mobileqq")) { qqImageView.setVisibility(View.GONE);}
        if (!isAppInstalled(context,"com.tencent.mm")) { wechatImageView.setVisibility(View.GONE);}
        if (!isAppInstalled(context,"com.tencent.minihd.qq")) { minihdqqImageview.setVisibility(View.GONE);}
    }
}

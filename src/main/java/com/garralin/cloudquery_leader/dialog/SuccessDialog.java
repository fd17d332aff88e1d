/*
 * Shows a title-less confirmation dialog whose info line says about how many seconds until a
 * result arrives. The one-argument constructor only sets the layout. The others fill the info line
 * through buildHintText, and the three-argument constructor also picks the heading text from type.
 */
package com.garralin.cloudquery_leader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garralin.cloudquery_leader.R;

public class SuccessDialog extends Dialog {
    private TextView infoView,yunView;
    public SuccessDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //设置无标题
        setContentView(R.layout.success_dialog_layout);//设置布局文件
    }

    public SuccessDialog(@NonNull Context context, String str) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //设置无标题
        setContentView(R.layout.success_dialog_layout);//设置布局文件
        // Views are looked up after setContentView, which makes them available right away.
        infoView = findViewById(R.id.success_dialog_info);
        infoView.setText(buildHintText(str));
    }

    public SuccessDialog(@NonNull Context context, String str, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //设置无标题
        setContentView(R.layout.success_dialog_layout);//设置布局文件
        yunView = findViewById(R.id.yun);
        infoView = findViewById(R.id.success_dialog_info);
        infoView.setText(buildHintText(str));
        // type 1 selects the report heading. Any other value gets the cloud query heading.
        if (type == 1) {
            yunView.setText("成果报告请求发送成功");
        } else {
            yunView.setText("云查询请求发送成功");
        }
    }

    /**
     * Prefixes the fixed sentence with str, and uses "15" when str is null or empty. Example: "30"
     * gives "30" followed by the sentence, and null or "" gives "15" followed by it.
     */
    private String buildHintText(String str) {
        StringBuilder sb = new StringBuilder();
        if (str == null || str.equals("")) {
            sb.append("15");
        } else {
            sb.append(str);
        }
        sb.append("秒左右查询结果将发送到您的手机");
        return sb.toString();
    }
}

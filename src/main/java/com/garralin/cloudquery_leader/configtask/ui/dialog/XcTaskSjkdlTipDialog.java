/*
 * Tells the user how a code and an area differ between two years, shows the new values in bold
 * black, and notifies an optional listener when OK is tapped. onCreate sets the layout and runs
 * initViews, which finds the views and bolds one fixed phrase in the tip text. setTipContent then
 * builds the comparison text, so it must be called after the dialog has been created. Codes are
 * shown as "name-code" when the dictionary 300038 lookup finds an entry.
 */
package com.garralin.cloudquery_leader.configtask.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.ConfigDbHelper;
import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;

import java.math.BigDecimal;

public class XcTaskSjkdlTipDialog extends Dialog {

    private final Context context;

    // 控件
    private TextView contentTextView;
    private View okView;

    private OnXcTaskSjkdlClickListener clickListener;

    public XcTaskSjkdlTipDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void initViews() {
        contentTextView = findViewById(R.id.tv_content);
        okView = findViewById(R.id.tv_ok);

        TextView tipTextView = findViewById(R.id.tv_tip);
        String textString = tipTextView.getText().toString();
        SpannableString ss = new SpannableString(textString);
        // The phrase is made black and bold over exactly its own length. If it is not found, the
        // tip keeps its layout text.
        String myTextColorStr = "21年基础库地类";
        int start = textString.indexOf(myTextColorStr);
        if (start >= 0) {
            ss.setSpan(new ForegroundColorSpan(Color.BLACK),
                    start,
                    start + myTextColorStr.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // 加粗
            ss.setSpan(new StyleSpan(Typeface.BOLD),
                    start,
                    start + myTextColorStr.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tipTextView.setText(ss);
        }
    }

    private void bindListeners() {
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onOkClicked();
                }
                dismiss();
            }
        });
    }

    /**
     * contentTextView is only assigned in initViews, so call this after onCreate has run, for
     * example after show(). oldCode must be non-null, since equals is called on it.
     */
    public void setTipContent(String oldCode, double oldArea, String newCode, double newArea) {
        boolean sjkdlChanged = !oldCode.equals(newCode);
        // Areas are compared through BigDecimal.valueOf, which is built from the double's decimal
        // string, so they count as changed exactly when those strings differ.
        boolean tinmjChanged = !(BigDecimal.valueOf(oldArea).equals(BigDecimal.valueOf(newArea)));

        StringBuilder stringBuilder = new StringBuilder();
        // Two ideographic spaces indent the paragraph. If neither value changed, the content is
        // only this indent.
        stringBuilder.append("\u3000\u3000");

        // 面积
        String areaS = "";
        // Holds the sentence with newArea. It is the text highlighted in the area case.
        String oldAreaS = "2021年图斑面积为" + newArea + "亩";
        String diff = "";

        // Example with both changed, old code A named N1, new code B named N2, and areas 3.5 and
        // 4.0: "2020年数据库地类为N1-A，2021年数据库地类为N2-B；2020年图斑面积为3.5亩，2021年图斑面积为4.0亩。" after the indent.
        // Areas are appended as doubles, so 4 prints "4.0". When only the code changed, the text
        // ends without a full stop.
        if (sjkdlChanged) {
            // 地类名称
            EnumDomain oldEnumDomain = ConfigDbHelper.getInstance().getEnumDomainByCodeAndDicno(Integer.parseInt("300038"),
                    oldCode);
            if (oldEnumDomain != null) {
                oldCode = oldEnumDomain.f_name + "-" + oldEnumDomain.f_code;
            }

            stringBuilder.append("2020年数据库地类为")
                    .append(oldCode);

            EnumDomain newEnumDomain = ConfigDbHelper.getInstance().getEnumDomainByCodeAndDicno(Integer.parseInt("300038"),
                    newCode);
            if (newEnumDomain != null) {
                newCode = newEnumDomain.f_name + "-" + newEnumDomain.f_code;
            }
            String oldCodeS = "2021年数据库地类为" + newCode;
            diff += oldCodeS;
            stringBuilder.append("，")
                    .append(oldCodeS);

        }
        if (tinmjChanged) {
            if (sjkdlChanged) {
                //有两处修改，用；分开
                stringBuilder.append("；");
            }
            areaS = oldAreaS;
            stringBuilder.append("2020年图斑面积为");
            stringBuilder.append(oldArea);
            stringBuilder.append("亩")
                    .append("，")
                    .append(oldAreaS)
                    .append("。");
        }
        SpannableString diffSS = new SpannableString(stringBuilder.toString());

        if (sjkdlChanged) {
            // diff is found by its first occurrence in the built text. Only the new-code sentence
            // is highlighted; the old one keeps the default style.
            int diffStart = stringBuilder.indexOf(diff);

            diffSS.setSpan(new ForegroundColorSpan(Color.BLACK),
                    diffStart,
                    diffStart + diff.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // 加粗
            diffSS.setSpan(new StyleSpan(Typeface.BOLD),
                    diffStart,
                    diffStart + diff.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (tinmjChanged) {
            // areaS is non-empty only when the area changed, and this branch runs only in that
            // case.
            int diffStart = stringBuilder.indexOf(areaS);
            diffSS.setSpan(new ForegroundColorSpan(Color.BLACK),
                    diffStart,
                    diffStart + areaS.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // 加粗
            diffSS.setSpan(new StyleSpan(Typeface.BOLD),
                    diffStart,
                    diffStart + areaS.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        contentTextView.setText(diffSS);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_xc_task_sjkdl_tip);

        //透明背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initViews();
        bindListeners();
    }

    public interface OnXcTaskSjkdlClickListener {
        void onOkClicked();
    }

    /**
     * Optional; OK dismisses the dialog whether or not a listener is set.
     */
    public void setOnXcTaskSjkdlClickListener(OnXcTaskSjkdlClickListener listener) {
        this.clickListener = listener;
    }
}

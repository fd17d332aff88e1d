/*
 * Shows a full-screen dialog fragment where the user types coordinate text, then hands that text
 * to an OnDrawClickListener. onCreate picks a no-action-bar theme. onCreateView inflates the
 * layout, removes the title and calls initView, which prefills any text given through
 * setInitialText and wires the back and save controls. onActivityCreated then stretches the window
 * to fill the screen. The keyboard is shown shortly after each resume and hidden again in dismiss.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.view.EditTextWithScrollView;
import com.garralin.cloudquery_leader.util.SoftInputUtil;

/**
 * 输入界址点
 */
public class InputJzdzbFragment extends DialogFragment {

    /**
     * Full-screen dialog for entering boundary point coordinates as text. dismiss and onResume
     * use the views' own context, so a dialog re-created by the system works without setContext.
     */
    private View backGroup;//返回
    private View titleRightGroup;//保存
    private EditTextWithScrollView inputEditText;
    private Context context;
    private String initialText;
    private OnDrawClickListener onDrawClickListener;


    private void initView(View view) {
        backGroup = view.findViewById(R.id.back_group);
        titleRightGroup = view.findViewById(R.id.title_right_group);
        inputEditText = view.findViewById(R.id.et_group);

        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();
        if (!TextUtils.isEmpty(initialText)) {
            inputEditText.setText(initialText);
        }

        backGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        titleRightGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input shows a toast and stops. Otherwise the trimmed
                // text goes to the listener, so "  12.5,30.1 " arrives as "12.5,30.1". The dialog
                // stays open either way.
                if (inputEditText.getText() == null || inputEditText.getText().toString().trim().equals("")) {
                    ToastUtil.showMsg(v.getContext(), "请输入坐标");
                    return;
                }
                if (onDrawClickListener != null) {
                    onDrawClickListener.onDrawClicked(inputEditText.getText().toString().trim());
                }
            }
        });
    }

    /**
     * Both keyboard helpers use the caller's context; onResume passes the edit text's own context.
     */
    public void showKeyboard(Context context) {
        SoftInputUtil.showSoftInput(context, inputEditText);
    }

    public void hideKeyboard(Context context) {
        SoftInputUtil.hideSoftInput(context, inputEditText);
    }


    /**
     * 隐藏弹框则隐藏键盘
     */
    @Override
    public void dismiss() {
        // Hides the keyboard only when a TextView, such as the edit text, holds focus; this needs
        // the dialog to exist.
        View view = getDialog().getCurrentFocus();
        if (view instanceof TextView) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        super.dismiss();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Only initView reads this, so it must be set before the view is created for the text to
     * appear.
     */
    public void setInitialText(String initialText) {
        this.initialText = initialText;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A transparent window background plus MATCH_PARENT width and height make the dialog cover
        // the whole screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_input_coordinate_jzdzb, null);
        // requestFeature must be called before the dialog's content is set, which DialogFragment
        // does after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView(view);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // The keyboard request is delayed by 300 ms on this thread's looper rather than run at
        // once, so it comes after the dialog window is showing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showKeyboard(inputEditText.getContext());
            }
        }, 300);
    }

    public void setOnDrawClickListener(OnDrawClickListener onDrawClickListener) {
        this.onDrawClickListener = onDrawClickListener;
    }

    public interface OnDrawClickListener {
        void onDrawClicked(String inputStr);
    }
}

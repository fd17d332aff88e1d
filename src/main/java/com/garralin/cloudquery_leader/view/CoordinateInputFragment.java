/*
 * Shows a full-screen dialog fragment where the user types coordinates, and hands the trimmed text
 * to a DrawListener when submit is pressed. The view is built in onCreateView through initView,
 * and the window is styled in onCreate and onActivityCreated. onResume opens the soft keyboard
 * after a short delay. dismiss hides the keyboard before closing, using the context from
 * setContext or, if none was set, the one from onAttach.
 */
package com.garralin.cloudquery_leader.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.view.EditTextWithScrollView;
import com.garralin.cloudquery_leader.util.SoftInputUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

/**
 * 图斑输入坐标生成dialog
 */
public class CoordinateInputFragment extends DialogFragment {
    /**
     * Used when the fragment resumes or is dismissed. If setContext is not called, the context the
     * fragment is attached to is used.
     */
    private Context context;
    private View closeButton, submitButton;
    private EditTextWithScrollView coordinateInput;

    private DrawListener listener;


    private void initView(View view) {
        closeButton = view.findViewById(R.id.close);
        submitButton = view.findViewById(R.id.submit);
        coordinateInput = (EditTextWithScrollView) view.findViewById(R.id.input);
        coordinateInput.setFocusable(true);
        coordinateInput.setFocusableInTouchMode(true);
        // The input is focused here so it already has focus when the keyboard is later shown for
        // it.
        coordinateInput.requestFocus();

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input shows a toast instead. Otherwise the text is
                // trimmed, so "  12,34 " is passed as "12,34".
                if (coordinateInput.getText() != null && !coordinateInput.getText().toString().trim().equals("")) {
                    if (listener != null)
                        listener.onDrawClicked(coordinateInput.getText().toString().trim());
                } else {
                    ToastUtil.showMsgInCenterShort(v.getContext(), "请输入坐标");
                }
            }
        });
    }

    public void setListener(DrawListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context already given through setContext is kept rather than replaced by the attach
        // context.
        if (this.context == null) {
            this.context = context;
        }
    }

    @Override
    public void dismiss() {
        // Only a focused text view has a keyboard to hide, and hideSoftInputFromWindow needs that
        // view's window token.
        View v = getDialog().getCurrentFocus();

        if (v instanceof TextView) {
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null){
                imm.hideSoftInputFromWindow(v.getWindowToken(),0);
            }
        }

        super.dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The no-title feature is requested before super, because DialogFragment's
        // onActivityCreated puts the view into the dialog, and features can't be requested after
        // content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0)); // 去圆角
        // -1 for both sizes is MATCH_PARENT, so the dialog fills the screen.
        getDialog().getWindow().setLayout(-1, -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, combined here with a Holo light no-action-bar
        // theme.
        setStyle(0, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coordinate_input, null);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0)); // 去圆角
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Handler is created on the main thread in onResume, so the keyboard is requested on
        // the UI thread 300 ms after the fragment resumes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(context);
            }
        }, 300);
    }

    public void setContext(Context context){
        this.context = context;
    }

    public interface DrawListener {
        void onDrawClicked(String coordinates);
    }

    public void showSoftInput(Context context){
        SoftInputUtil.showSoftInput(context,coordinateInput);
    }
}

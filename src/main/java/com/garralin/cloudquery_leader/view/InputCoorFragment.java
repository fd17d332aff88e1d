/*
 * Shows a full-screen dialog where coordinates are entered either as free text in one field or as
 * up to ten X/Y rows, and passes the resulting string to a registered OnDrawClickListener.
 * initView wires every widget: the title opens a popup (showModePopup) that switches between the
 * two modes, the add buttons reveal rows four to ten one at a time, and the title-right control
 * validates the input and builds the output. Each handler checks whether scrollView is visible to
 * decide which mode is live. resetInputs collapses and empties the rows whenever free-text mode
 * takes over. setContext must be called before the dialog is shown, because the row toasts, the
 * popup inflater, the keyboard calls and dismiss all use the stored context.
 */
package com.garralin.cloudquery_leader.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;

import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.view.EditTextWithScrollView;
import com.garralin.cloudquery_leader.util.SoftInputUtil;

/**
 * Handles clicks on the title and on the seven add buttons itself through onClick; every other
 * listener is an anonymous class set up in initView.
 */
public class InputCoorFragment extends DialogFragment implements View.OnClickListener {
    /**
     * X fields of rows one to ten; row N's X is paired with row N's Y in every check and in the
     * output order.
     */
    private EditText point1X, point2X, point3X, point4X, point5X, point6X, point7X, point8X, point9X, point10X;
    /**
     * Y fields matching the X fields above, index for index.
     */
    private EditText point1Y, point2Y, point3Y, point4Y, point5Y, point6Y, point7Y, point8Y, point9Y, point10Y;
    private View backGroup, titleRightGroup;
    /**
     * Free-text input used when scrollView is GONE; its text is passed on trimmed as typed, with
     * no splitting or checking of its content.
     */
    private EditTextWithScrollView groupEditText;
    /**
     * Containers for rows four to ten; rows one to three have no field here, so this code never
     * hides or shows them.
     */
    private LinearLayout pointLayout4, pointLayout5, pointLayout6, pointLayout7, pointLayout8, pointLayout9, pointLayout10;
    /**
     * addButtonN sits on row N and reveals row N+1, so addButton9 is the last one and opens row
     * ten.
     */
    private ImageView addButton3, addButton4, addButton5, addButton6, addButton7, addButton8, addButton9;
    /**
     * Holds the row inputs; its visibility is the only mode flag: VISIBLE means row mode, GONE
     * means free-text mode.
     */
    private NestedScrollView scrollView;
    private TextView titleText;

    /**
     * Set only through setContext; it stays null until then, and every use of it below assumes it
     * has been set.
     */
    private Context context;

    public void setContext(Context context){
        this.context = context;
    }

    /**
     * Must run once per inflated view before any listener fires, since all handlers read the
     * fields assigned here.
     */
    private void initView(View view){
        scrollView = view.findViewById(R.id.scrollview);
        titleText = view.findViewById(R.id.text_title);
        // Tapping the title opens the mode popup through onClick and showModePopup.
        titleText.setOnClickListener(this);
        pointLayout4 = view.findViewById(R.id.xy_layout4);
        pointLayout5 = view.findViewById(R.id.xy_layout5);
        pointLayout6 = view.findViewById(R.id.xy_layout6);
        pointLayout7 = view.findViewById(R.id.xy_layout7);
        pointLayout8 = view.findViewById(R.id.xy_layout8);
        pointLayout9 = view.findViewById(R.id.xy_layout9);
        pointLayout10 = view.findViewById(R.id.xy_layout10);
        point1X = view.findViewById(R.id.edit1_x);
        point1Y = view.findViewById(R.id.edit1_y);
        point2X = view.findViewById(R.id.edit2_x);
        point2Y = view.findViewById(R.id.edit2_y);
        point3X = view.findViewById(R.id.edit3_x);
        point3Y = view.findViewById(R.id.edit3_y);
        point4X = view.findViewById(R.id.edit4_x);
        point4Y = view.findViewById(R.id.edit4_y);
        point6X = view.findViewById(R.id.edit6_x);
        point6Y = view.findViewById(R.id.edit6_y);
        point7X = view.findViewById(R.id.edit7_x);
        point7Y = view.findViewById(R.id.edit7_y);
        point8X = view.findViewById(R.id.edit8_x);
        point8Y = view.findViewById(R.id.edit8_y);
        point9X = view.findViewById(R.id.edit9_x);
        point9Y = view.findViewById(R.id.edit9_y);
        point10X = view.findViewById(R.id.edit10_x);
        point10Y = view.findViewById(R.id.edit10_y);
        point5X = view.findViewById(R.id.edit5_x);
        point5Y = view.findViewById(R.id.edit5_y);

        // Each add button is routed to this fragment's onClick, which tells them apart by view id.
        addButton3 = view.findViewById(R.id.imgbtn3);
        addButton3.setOnClickListener(this);
        addButton4 = view.findViewById(R.id.imgbtn4);
        addButton4.setOnClickListener(this);
        addButton5 = view.findViewById(R.id.imgbtn5);
        addButton5.setOnClickListener(this);
        addButton6 = view.findViewById(R.id.imgbtn6);
        addButton6.setOnClickListener(this);
        addButton7 = view.findViewById(R.id.imgbtn7);
        addButton7.setOnClickListener(this);
        addButton8 = view.findViewById(R.id.imgbtn8);
        addButton8.setOnClickListener(this);
        addButton9 = view.findViewById(R.id.imgbtn9);
        addButton9.setOnClickListener(this);

        backGroup = view.findViewById(R.id.back_group);
        titleRightGroup = view.findViewById(R.id.title_right_group);

        // Requesting focus here lets the delayed showSoftInput in onResume open the keyboard for
        // this field.
        groupEditText = view.findViewById(R.id.et_group);
        groupEditText.setFocusable(true);
        groupEditText.setFocusableInTouchMode(true);
        groupEditText.requestFocus();
        // Typing into the free-text field forces free-text mode: once its trimmed text is
        // non-empty, the rows are hidden and cleared.
        groupEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing this field in showModePopup's row-mode branch fires this watcher with
                // empty text; the emptiness check keeps that from hiding the rows that were just
                // shown.
                if (!TextUtils.isEmpty(s.toString().trim()))
                {
                    scrollView.setVisibility(View.GONE);
                    // Clears all row fields and collapses rows four to ten, so no row values stay
                    // behind once free text is in use.
                    resetInputs();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        backGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden dismiss below, which hides the keyboard first.
                InputCoorFragment.this.dismiss();
            }
        });

        // Validates the active mode's input and sends one trimmed string to drawClickListener;
        // nothing here dismisses the dialog after the callback.
        titleRightGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE rows mean free-text mode, so only groupEditText is read in this branch.
                if (scrollView.getVisibility() == View.GONE) {
                    // A null or whitespace-only text is refused with a toast, and the listener is
                    // not called.
                    if (groupEditText.getText() == null || groupEditText.getText().toString().trim().equals("")) {
                        ToastUtil.showToast(v.getContext(), "请输入坐标");
                        return;
                    } else {
                        // Without a registered listener the click does nothing and shows no
                        // message.
                        if (drawClickListener == null){
                            return;
                        }
                        // The free text is passed on trimmed and otherwise unchanged.
                        drawClickListener.onDrawClicked(groupEditText.getText().toString().trim());
                    }
                } else {
                    // Joins the filled fields as "x y,x y," pairs
                    StringBuffer tempBuffer = new StringBuffer();
                    // A row with only one of X and Y filled is refused with a toast, and an empty
                    // row adds nothing. With rows (1,2) and (3,4) the result
                    // is "1 2,3 4,". The trailing comma stays, because trim() only strips
                    // whitespace. Hidden rows are read too, but resetInputs empties them whenever
                    // they are collapsed.
                    if (isHalfFilled(point1X, point1Y) || isHalfFilled(point2X, point2Y) ||
                            isHalfFilled(point3X, point3Y) || isHalfFilled(point4X, point4Y) ||
                            isHalfFilled(point5X, point5Y) || isHalfFilled(point6X, point6Y) ||
                            isHalfFilled(point7X, point7Y) || isHalfFilled(point8X, point8Y) ||
                            isHalfFilled(point9X, point9Y) || isHalfFilled(point10X, point10Y)) {
                        // Returns before any text is built, so the listener never sees a row with
                        // only one coordinate.
                        ToastUtil.showToast(v.getContext(), "请输入坐标");
                        return;
                    }
                    // Rows are appended in field order one to ten, whatever order they were filled
                    // in.
                    if (!TextUtils.isEmpty(point1X.getText().toString().trim())){
                        tempBuffer.append(point1X.getText().toString().trim());
                        tempBuffer.append(" ");
                    }
                    if (!TextUtils.isEmpty(point1Y.getText().toString().trim())){
                        tempBuffer.append(point1Y.getText().toString().trim());
                        tempBuffer.append(",");
                    }
                    if (!TextUtils.isEmpty(point2X.getText().toString().trim())){
                        tempBuffer.append(point2X.getText().toString().trim());
                        tempBuffer.append(" ");
                    }
                    if (!TextUtils.isEmpty(point2Y.getText().toString().trim())){
                        tempBuffer.append(point2Y.getText().toString().trim());
                        tempBuffer.append(",");
                    }
                    if (!TextUtils.isEmpty(point3X.getText().toString().trim())){
                        tempBuffer.append(point3X.getText().toString().trim());
                        tempBuffer.append(" ");
                    }
                    if (!TextUtils.isEmpty(point3Y.getText().toString().trim())){
                        tempBuffer.append(point3Y.getText().toString().trim());
                        tempBuffer.append(",");
                    }
                    if (!TextUtils.isEmpty(point4X.getText().toString().trim())){
                        tempBuffer.append(point4X.getText().toString().trim());
                        tempBuffer.append(" ");
                    }
                    if (!TextUtils.isEmpty(point4Y.getText().toString().trim())){
                        tempBuffer.append(point4Y.getText().toString().trim());
                        tempBuffer.append(",");
                    }
                    if (!TextUtils.isEmpty(point5X.getText().toString().trim())){
                        tempBuffer.append(point5X.getText().toString().trim());
                        tempBuffer.append(" ");
                    }
                    if (!TextUtils.isEmpty(point5Y.getText().toString().trim())){
                        tempBuffer.append(point5Y.getText().toString().trim());
                        tempBuffer.append(",");
                    }
                    if (!TextUtils.isEmpty(point6X.getText().toString().trim())){
                        tempBuffer.append(point6X.getText().toString().trim());
                        tempBuffer.append(" ");
                    }
                    if (!TextUtils.isEmpty(point6Y.getText().toString().trim())){
                        tempBuffer.append(point6Y.getText().toString().trim());
                        tempBuffer.append(",");
                    }
                    if (!TextUtils.isEmpty(point7X.getText().toString().trim())){
                        tempBuffer.append(point7X.getText().toString().trim());
                        tempBuffer.append(" ");
                    }
                    if (!TextUtils.isEmpty(point7Y.getText().toString().trim())){
                        tempBuffer.append(point7Y.getText().toString().trim());
                        tempBuffer.append(",");
                    }
                    if (!TextUtils.isEmpty(point8X.getText().toString().trim())){
                        tempBuffer.append(point8X.getText().toString().trim());
                        tempBuffer.append(" ");
                    }
                    if (!TextUtils.isEmpty(point8Y.getText().toString().trim())){
                        tempBuffer.append(point8Y.getText().toString().trim());
                        tempBuffer.append(",");
                    }
                    if (!TextUtils.isEmpty(point9X.getText().toString().trim())){
                        tempBuffer.append(point9X.getText().toString().trim());
                        tempBuffer.append(" ");
                    }
                    if (!TextUtils.isEmpty(point9Y.getText().toString().trim())){
                        tempBuffer.append(point9Y.getText().toString().trim());
                        tempBuffer.append(",");
                    }
                    if (!TextUtils.isEmpty(point10X.getText().toString().trim())){
                        tempBuffer.append(point10X.getText().toString().trim());
                        tempBuffer.append(" ");
                    }
                    if (!TextUtils.isEmpty(point10Y.getText().toString().trim())){
                        tempBuffer.append(point10Y.getText().toString().trim());
                        tempBuffer.append(",");
                    }
                    // Blank only when no field has text.
                    if (TextUtils.isEmpty(tempBuffer.toString().trim())){
                        ToastUtil.showToast(v.getContext(), "请输入坐标");
                        return;
                    }
                    else{
                        // As in free-text mode, no listener means the click is silently ignored.
                        if (drawClickListener == null){
                            return;
                        }
                        // Example: rows (5,6) and (7,8) give "5 6,7 8,"; trim() leaves the final
                        // comma in place.
                        drawClickListener.onDrawClicked(tempBuffer.toString().trim());
                    }
                }
            }
        });
    }

    /**
     * The style must be set in onCreate, before the dialog is created, or it does not take effect.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a Holo light no-action-bar theme; onActivityCreated then stretches the window to
        // full screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the root are not applied from a
        // container; onActivityCreated sets the window size instead.
        View view = inflater.inflate(R.layout.layout_input_coordinate_group, null);
        // requestFeature has to happen before the window's content is set, which is why it is done
        // here in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent background (alpha 0) removes the dialog's default frame so only the
        // layout's own drawing shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // All widgets are looked up and wired before the view is returned, so no listener can fire
        // on unset fields.
        initView(view);
        return view;
    }

    /**
     * Opens the keyboard for the free-text field each time the dialog resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The 300 ms delay lets the dialog window attach and take focus first; asking for the
        // keyboard before that usually has no effect.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(context);
            }
        }, 300);
    }

    /**
     * Runs after the dialog has its content, so the window size set here applies to the inflated
     * layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // MATCH_PARENT in both directions makes the dialog fill the screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Dispatches the title tap and the add-button taps by view id; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        // The title opens the popup anchored to itself.
        if (v.getId() == R.id.text_title) {
            showModePopup(titleText);
        } else {
            // Each add button N requires rows one to N to have both X and Y filled before it
            // reveals row N+1. Example: with rows 1 to 3 filled, addButton3 shows row four; if row
            // 2 lacks its Y, a toast appears and nothing changes.
            if (v.getId() == R.id.imgbtn3) {
                if (!TextUtils.isEmpty(point1X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point1Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point2X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point2Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point3X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point3Y.getText().toString().trim())) {
                    // INVISIBLE rather than GONE keeps the button's space, so row three's layout
                    // does not shift; resetInputs makes it visible again.
                    addButton3.setVisibility(View.INVISIBLE);
                    pointLayout4.setVisibility(View.VISIBLE);
                } else {
                    // Uses the stored context, so setContext must have been called before this
                    // point.
                    Toast.makeText(context, "按顺序填写坐标", Toast.LENGTH_SHORT).show();
                }
            } else if (v.getId() == R.id.imgbtn4) {
                if (!TextUtils.isEmpty(point1X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point1Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point2X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point2Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point3X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point3Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point4X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point4Y.getText().toString().trim())) {
                    addButton4.setVisibility(View.INVISIBLE);
                    pointLayout5.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(context, "按顺序填写坐标", Toast.LENGTH_SHORT).show();
                }
            } else if (v.getId() == R.id.imgbtn5) {
                if (!TextUtils.isEmpty(point1X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point1Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point2X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point2Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point3X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point3Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point4X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point4Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point5X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point5Y.getText().toString().trim())) {
                    addButton5.setVisibility(View.INVISIBLE);
                    pointLayout6.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(context, "按顺序填写坐标", Toast.LENGTH_SHORT).show();
                }
            } else if (v.getId() == R.id.imgbtn6) {
                if (!TextUtils.isEmpty(point1X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point1Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point2X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point2Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point3X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point3Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point4X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point4Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point5X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point5Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point6X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point6Y.getText().toString().trim())) {
                    addButton6.setVisibility(View.INVISIBLE);
                    pointLayout7.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(context, "按顺序填写坐标", Toast.LENGTH_SHORT).show();
                }
            } else if (v.getId() == R.id.imgbtn7) {
                if (!TextUtils.isEmpty(point1X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point1Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point2X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point2Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point3X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point3Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point4X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point4Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point5X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point5Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point6X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point6Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point7X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point7Y.getText().toString().trim())) {
                    addButton7.setVisibility(View.INVISIBLE);
                    pointLayout8.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(context, "按顺序填写坐标", Toast.LENGTH_SHORT).show();
                }
            } else if (v.getId() == R.id.imgbtn8) {
                if (!TextUtils.isEmpty(point1X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point1Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point2X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point2Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point3X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point3Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point4X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point4Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point5X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point5Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point6X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point6Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point7X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point7Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point8X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point8Y.getText().toString().trim())) {
                    addButton8.setVisibility(View.INVISIBLE);
                    pointLayout9.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(context, "按顺序填写坐标", Toast.LENGTH_SHORT).show();
                }
            } else if (v.getId() == R.id.imgbtn9) {
                if (!TextUtils.isEmpty(point1X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point1Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point2X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point2Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point3X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point3Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point4X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point4Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point5X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point5Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point6X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point6Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point7X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point7Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point8X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point8Y.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point9X.getText().toString().trim()) &&
                        !TextUtils.isEmpty(point9Y.getText().toString().trim())) {
                    addButton9.setVisibility(View.INVISIBLE);
                    pointLayout10.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(context, "按顺序填写坐标", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Builds a new popup on every call; its two entries switch between free-text mode (textMore)
     * and row mode (textOne).
     */
    private void showModePopup(View view){

        // Inflated from the stored context, so setContext must have been called first.
        final View popView = LayoutInflater.from(context).inflate(R.layout.pop_cloue__add, null, false);
        // Passing false for focusable keeps the popup from taking focus away from the dialog's
        // fields.
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Lets a touch outside the popup close it, so it can be left without picking a mode.
        popupWindow.setOutsideTouchable(true);

        TextView textMore = popView.findViewById(R.id.textmore);
        TextView textOne = popView.findViewById(R.id.textone);
        // The entry for the current mode is shown in bold: row mode when scrollView is visible,
        // free-text mode otherwise.
        if (scrollView.getVisibility() == View.VISIBLE){
            textMore.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textOne.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        else{
            textMore.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textOne.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        textMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to free-text mode happens only when the rows are not already hidden,
                // so picking the current mode leaves the input as it is.
                if (scrollView.getVisibility() != View.GONE) {
                    scrollView.setVisibility(View.GONE);
                    groupEditText.setVisibility(View.VISIBLE);
                    // Row values are dropped when leaving row mode, so switching back shows empty
                    // rows with only rows one to three open.
                    resetInputs();
                }
                popupWindow.dismiss();
            }
        });

        textOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to row mode likewise only acts when the rows are hidden.
                if (scrollView.getVisibility() != View.VISIBLE) {
                    scrollView.setVisibility(View.VISIBLE);
                    groupEditText.setVisibility(View.GONE);
                    // Clears the free text so a later switch back starts empty; the watcher
                    // ignores this empty text, see initView.
                    groupEditText.setText("");
                }
                // The popup closes on either choice, even when the mode did not change.
                popupWindow.dismiss();
            }
        });
        // Shown below the title, offset by 100 pixels right and 30 pixels down.
        popupWindow.showAsDropDown(view, 100,30);
    }

    /**
     * True when exactly one of the two fields has non-blank text. Example: X "3" and Y "  " gives
     * true, X and Y both empty gives false, both filled gives false.
     */
    private boolean isHalfFilled(EditText xEdit, EditText yEdit) {
        return TextUtils.isEmpty(xEdit.getText().toString().trim())
                != TextUtils.isEmpty(yEdit.getText().toString().trim());
    }

    /**
     * Returns row mode to its initial shape: all twenty fields emptied, every add button visible
     * again, and rows four to ten collapsed.
     */
    private void resetInputs(){
        point1X.setText("");
        point1Y.setText("");
        point2X.setText("");
        point2Y.setText("");
        point3X.setText("");
        point3Y.setText("");
        point4X.setText("");
        point4Y.setText("");
        point5X.setText("");
        point5Y.setText("");
        point6X.setText("");
        point6Y.setText("");
        point7X.setText("");
        point7Y.setText("");
        point8X.setText("");
        point8Y.setText("");
        point9X.setText("");
        point9Y.setText("");
        point10Y.setText("");
        point10X.setText("");

        // Restores the buttons that onClick set to INVISIBLE, so rows can be opened again in
        // order.
        addButton3.setVisibility(View.VISIBLE);
        addButton4.setVisibility(View.VISIBLE);
        addButton5.setVisibility(View.VISIBLE);
        addButton6.setVisibility(View.VISIBLE);
        addButton7.setVisibility(View.VISIBLE);
        addButton8.setVisibility(View.VISIBLE);
        addButton9.setVisibility(View.VISIBLE);

        // GONE removes the rows from layout, so the scroll content shrinks back to rows one to
        // three.
        pointLayout4.setVisibility(View.GONE);
        pointLayout5.setVisibility(View.GONE);
        pointLayout6.setVisibility(View.GONE);
        pointLayout7.setVisibility(View.GONE);
        pointLayout8.setVisibility(View.GONE);
        pointLayout9.setVisibility(View.GONE);
        pointLayout10.setVisibility(View.GONE);
    }

    /**
     * Callback that receives the string built from the active mode when the title-right control is
     * tapped.
     */
    public interface OnDrawClickListener{
        /**
         * Gets the trimmed free text, or the row pairs joined as "x y," in row order.
         */
        void onDrawClicked(String wkt);
    }

    /**
     * May be set at any time before the draw tap; without it, draw taps are ignored.
     */
    public void setOnDrawClickListener(OnDrawClickListener onDrawClickListener){
        this.drawClickListener = onDrawClickListener;
    }

    /**
     * Read only in the title-right click handler; null means draw taps do nothing.
     */
    private OnDrawClickListener drawClickListener;

    /**
     * Hides the keyboard before closing, so it does not stay open over the screen beneath the
     * dialog.
     */
    @Override
    public void dismiss() {
        // The focused view comes from the dialog's window, so this assumes the dialog still exists
        // when dismiss is called.
        View view = getDialog().getCurrentFocus();
        // EditText extends TextView, so any focused input field passes this check; other focused
        // views are left alone.
        if (view instanceof TextView) {
            /** 隐藏输入法
             */
            InputMethodManager manager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
            // getSystemService can return null, and the keyboard step is skipped in that case.
            if (manager != null) {
                /* 隐藏软键盘 */
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        // Closes the dialog only after the keyboard call, since the window token comes from a view
        // in this dialog.
        super.dismiss();
    }

    /**
     * Always targets the free-text field, even in row mode, so the keyboard opens for it.
     */
    public void showSoftInput(Context mcontext) {
        SoftInputUtil.showSoftInput(mcontext, groupEditText);
    }

    /**
     * Hides the keyboard for the free-text field using the given context.
     */
    public void hideSoftInput(Context mcontext) {
        SoftInputUtil.hideSoftInput(mcontext, groupEditText);
    }
}

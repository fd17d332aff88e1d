package com.lorriren.smartdialogmoudle.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorriren.smartdialogmoudle.base.DialogAnimType;
import com.lorriren.smartdialogmoudle.bean.SelectDialogListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A small dialog of three kinds, chosen by the type given to the constructor:
 * {@link #TYPE_MESSAGE} (0) a title, a text and a negative and a positive button;
 * {@link #TYPE_SINGLE_SELECT} (4) a title and a list, a tap on an entry reports it;
 * {@link #TYPE_MULTI_SELECT} (5) a title and a list of check boxes (ticked as the entries'
 * select flags say) with a confirm button that reports the ticked entries.
 * The setters return the dialog so that calls chain; listeners close nothing themselves.
 */
public class SimpleDialog extends Dialog {
    public static final int TYPE_MESSAGE = 0;
    public static final int TYPE_SINGLE_SELECT = 4;
    public static final int TYPE_MULTI_SELECT = 5;

    /** Told of a button: the dialog, whether it is the positive one, and the dialog's text. */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm, String content);
    }

    public interface OnItemSelectListener {
        void onSelect(Dialog dialog, SelectDialogListBean<?> item);
    }

    public interface OnMultiSelectListener {
        void onSelected(Dialog dialog, List<SelectDialogListBean<?>> selected);
    }

    private final int type;
    private CharSequence titleText;
    private CharSequence contentText;
    private CharSequence negativeText = "取消";
    private CharSequence positiveText = "确定";
    private OnCloseListener negativeListener;
    private OnCloseListener positiveListener;
    private List<SelectDialogListBean<?>> items = new ArrayList<>();
    private boolean multiSelect;
    private DialogAnimType animType;
    private OnItemSelectListener itemSelectListener;
    private OnMultiSelectListener multiSelectListener;

    public SimpleDialog(Context context, int type) {
        super(context);
        this.type = type;
        this.multiSelect = type == TYPE_MULTI_SELECT;
    }

    public SimpleDialog setTitleText(CharSequence title) {
        this.titleText = title;
        return this;
    }

    public SimpleDialog setContentText(CharSequence content) {
        this.contentText = content;
        return this;
    }

    public SimpleDialog setNegativeText(CharSequence text) {
        this.negativeText = text;
        return this;
    }

    public SimpleDialog setPositiveText(CharSequence text) {
        this.positiveText = text;
        return this;
    }

    public SimpleDialog setNegativeListener(OnCloseListener listener) {
        this.negativeListener = listener;
        return this;
    }

    public SimpleDialog setPositiveListener(OnCloseListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public SimpleDialog setItems(List<? extends SelectDialogListBean<?>> items) {
        this.items = new ArrayList<>(items);
        return this;
    }

    public SimpleDialog setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        return this;
    }

    public SimpleDialog setAnimType(DialogAnimType animType) {
        this.animType = animType;
        return this;
    }

    public SimpleDialog setOnItemSelectListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
        return this;
    }

    public SimpleDialog setOnMultiSelectListener(OnMultiSelectListener listener) {
        this.multiSelectListener = listener;
        return this;
    }

    @Override
    public void show() {
        View content = buildContent();
        setContentView(content);
        super.show();
        if (animType == DialogAnimType.SCALE_V) {
            ScaleAnimation animation = new ScaleAnimation(1f, 1f, 0f, 1f);
            animation.setDuration(200);
            content.startAnimation(animation);
        }
    }

    private View buildContent() {
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        if (titleText != null) {
            TextView title = new TextView(context);
            title.setText(titleText);
            title.setTextColor(Color.BLACK);
            title.setTextSize(18);
            title.setGravity(Gravity.CENTER);
            root.addView(title);
        }
        if (type == TYPE_SINGLE_SELECT || type == TYPE_MULTI_SELECT) {
            root.addView(buildList(context, pad));
        } else {
            TextView message = new TextView(context);
            message.setText(contentText);
            message.setTextColor(Color.DKGRAY);
            message.setPadding(0, pad, 0, pad);
            root.addView(message);
            LinearLayout buttons = new LinearLayout(context);
            buttons.addView(button(context, negativeText, v -> {
                if (negativeListener != null) {
                    negativeListener.onClick(this, false, text());
                }
            }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            buttons.addView(button(context, positiveText, v -> {
                if (positiveListener != null) {
                    positiveListener.onClick(this, true, text());
                }
            }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            root.addView(buttons);
        }
        return root;
    }

    private View buildList(Context context, int pad) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (SelectDialogListBean<?> item : items) {
            if (multiSelect) {
                CheckBox check = new CheckBox(context);
                check.setText(item.getValue());
                check.setChecked(item.isSelect());
                check.setOnCheckedChangeListener((b, checked) -> item.setSelect(checked));
                list.addView(check);
            } else {
                TextView row = new TextView(context);
                row.setText(item.getValue());
                row.setTextColor(Color.BLACK);
                row.setPadding(0, pad / 2, 0, pad / 2);
                row.setOnClickListener(v -> {
                    if (itemSelectListener != null) {
                        itemSelectListener.onSelect(this, item);
                    }
                });
                list.addView(row);
            }
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        box.addView(scroll);
        if (multiSelect) {
            box.addView(button(context, positiveText, v -> {
                if (multiSelectListener != null) {
                    List<SelectDialogListBean<?>> selected = new ArrayList<>();
                    for (SelectDialogListBean<?> item : items) {
                        if (item.isSelect()) {
                            selected.add(item);
                        }
                    }
                    multiSelectListener.onSelected(this, selected);
                }
            }));
        }
        return box;
    }

    private String text() {
        return contentText == null ? null : contentText.toString();
    }

    private static Button button(Context context, CharSequence text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }
}

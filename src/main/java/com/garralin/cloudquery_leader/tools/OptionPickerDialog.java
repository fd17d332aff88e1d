package com.garralin.cloudquery_leader.tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A titled list of options; tapping one hands it to the listener and closes the dialog. */
public class OptionPickerDialog extends Dialog {
    private final List<String> items = new ArrayList<>();
    private int checkedIndex = -1;
    private OptionPickedListener listener;
    private TextView titleView;
    private String dialogTitle;
    private ListView listView;

    public interface OptionPickedListener {
        void onPicked(int which, String str);

        void onPicked(List<String> selectedList);
    }

    public OptionPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The options to offer; checkedIndex is the one shown chosen (-1 none), checkedItems the options shown
     * chosen by name.
     */
    public void setData(int checkedIndex, List<String> checkedItems, List<String> options) {
        this.items.clear();
        if (options != null) {
            this.items.addAll(options);
        }
        this.checkedIndex = checkedIndex;
        if (checkedItems != null && !checkedItems.isEmpty() && checkedIndex < 0) {
            this.checkedIndex = this.items.indexOf(checkedItems.get(0));
        }
    }

    public void setOnOptionPickedListener(OptionPickedListener listener) {
        this.listener = listener;
    }

    public void setDialogTitle(String title) {
        dialogTitle = title;
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(getContext());
        titleView.setTextSize(18);
        titleView.setPadding(pad, pad, pad, pad);
        titleView.setVisibility(View.GONE);
        if (dialogTitle != null) {
            setDialogTitle(dialogTitle);
        }
        root.addView(titleView);
        listView = new ListView(getContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, items));
        if (checkedIndex >= 0 && checkedIndex < items.size()) {
            listView.setItemChecked(checkedIndex, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                checkedIndex = position;
                dismiss();
                if (listener != null) {
                    listener.onPicked(position, items.get(position));
                }
            }
        });
        root.addView(listView);
        setContentView(root);
    }
}

/*
 * Shows a full-width action sheet at the bottom of the screen, with its actions listed in a
 * RecyclerView. The window is set up in the constructor because requestWindowFeature has to run
 * before setContentView, which happens later in onCreate along with the views and adapter.
 * initViews reads actionType once to decide whether to fill the list, so setActionType has to be
 * called before the dialog is first shown. A tap on the content container, the cancel button or
 * any row cancels the dialog.
 */
package com.garralin.cloudquery_leader.interestpoint.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

import com.garralin.cloudquery_leader.R;

import java.util.ArrayList;
import java.util.List;

public class ActionDialog extends Dialog {
    private RecyclerView recyclerView;
    private TextView cancelView;
    private SingleTypeAdapter<String> adapter;
    /**
     * Only the value 1 is acted on: it fills the list with three fixed labels and lets row taps
     * reach the listener; any other value leaves the list empty.
     */
    private int actionType;
    public ActionListener listener;

    public ActionDialog(Context context, int theme) {
        super(context, theme);
        configureWindow();
    }

    private void configureWindow() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Bottom gravity, MATCH_PARENT width and zero decor padding make the sheet span the full
        // width of the screen at its bottom edge.
        this.getWindow().setGravity(Gravity.BOTTOM);
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    //初始化控件
    private void initViews() {
        recyclerView = (RecyclerView) this.findViewById(R.id.action_list);
        cancelView = (TextView) this.findViewById(R.id.btn_cancel);
        this.findViewById(R.id.content_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new SingleTypeAdapter<String>(getContext(), String.class, R.layout.holder_interest_action) {
            @Override
            protected void convert(ItemViewHolder holder, final String item, int position) {
                TextView textView = (TextView) holder.getView(R.id.text_action);
                textView.setText(item);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null && actionType == 1) {
                            // The listener gets a fixed numeric code, not the stored actionType,
                            // together with the label of the tapped row.
                            listener.onActionSelected(2130903394, item);
                        }
                        // The cancel is posted 200 ms later on a Handler bound to the current
                        // thread's looper, after the listener has already run.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ActionDialog.this.cancel();
                            }
                        }, 200L);
                    }
                });
            }
        };
        if (actionType == 1) {
            List<String> items = new ArrayList<>();
            items.add("重命名");
            items.add("删除");
            items.add("移动分组");
            adapter.setItems(items);
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Stores only the type; it reaches the list contents only if set before onCreate runs, while
     * row taps read it at click time.
     */
    public void setActionType(int type, String content) {
        this.actionType = type;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.view_interest_action_sheet);
        initViews();
    }

    public interface ActionListener {
        void onActionSelected(int actionType, String content);
    }
}

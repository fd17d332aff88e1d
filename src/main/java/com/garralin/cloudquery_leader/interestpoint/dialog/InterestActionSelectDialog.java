/*
 * Presents a full-width action sheet docked to the bottom of the screen and reports which action
 * the user picked through ISelCallback. setModeAndData must be called before the first show,
 * because onCreate builds the list from mode; in MODE_GROUP it lists rename, delete and move
 * group, and any other mode leaves the list empty. A pick calls back and then cancels the dialog
 * 200 ms later, while the cancel text and the frame view cancel it at once.
 */
package com.garralin.cloudquery_leader.interestpoint.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.cloudquery_leader.R;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class InterestActionSelectDialog extends Dialog {
    /**
     * The only mode with behaviour; the mode field defaults to 0, which is not MODE_GROUP, so an
     * unset mode disables both the options and the callback.
     */
    public static final int MODE_GROUP = 1;

    private RecyclerView typeRecycler;
    private TextView cancelTv;
    private CommonAdapter<String> adapter;
    private String data;
    private int mode;
    /**
     * Public and also set through setSelCallback; it is read on each tap, so it can be replaced
     * after the dialog is created.
     */
    public ISelCallback selCallback;

    public InterestActionSelectDialog(Context context) {
        super(context);
        initWindow();
    }

    public InterestActionSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        initWindow();
    }

    public InterestActionSelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWindow();
    }

    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM);
        //保证控件大小填满屏幕
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口宽度为充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //将属性设置给窗口
        window.setAttributes(lp);
    }

    private void initViews() {
        typeRecycler = (RecyclerView) findViewById(R.id.type_recycler);
        cancelTv = (TextView) findViewById(R.id.cancel_tv);
        findViewById(R.id.frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        typeRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new CommonAdapter<String>(getContext(), String.class, R.layout.item_interest_action_layout) {
            @Override
            protected void convert(ViewHolder holder, final String item, final int position) {
                TextView tv = (TextView) holder.getView(R.id.text_tv);
                tv.setText(item);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the second row, 删除, calls onSelCallback(1, "删除"); the index
                        // follows the order in which the list is built below.
                        if (selCallback != null && mode == MODE_GROUP) {
                            selCallback.onSelCallback(position, item);
                        }
                        // new Handler() binds to the looper of the calling thread, here the UI
                        // thread handling the click, so cancel runs there after 200 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cancel();
                            }
                        }, 200);
                    }
                });
            }
        };
        // Runs only from onCreate, so the option set is fixed by the mode in effect when the
        // dialog is first shown.
        if (mode == MODE_GROUP) {
            List list = new ArrayList();
            list.add("重命名");
            list.add("删除");
            list.add("移动分组");
            adapter.setItems(list);
        }
        typeRecycler.setAdapter(adapter);
    }

    public void setSelCallback(ISelCallback callback) {
        this.selCallback = callback;
    }

    public void setModeAndData(int mode, String data) {
        this.mode = mode;
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interest_action_dialog_layout);
        initViews();
    }

    public interface ISelCallback {
        void onSelCallback(int pos, String data);
    }
}

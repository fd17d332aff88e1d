/*
 * Pages through a list of WorkMsg notices in a ViewPager, with a horizontal RecyclerView of points
 * built on the same list. The selected page is tracked in currentPosition and mirrored into each
 * message's sel flag. Only the point items whose flag changed are refreshed. The detail button
 * closes the dialog and passes the current message to OnDialogClickListener, while the later link
 * only closes it.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garralin.base.util.CollectionUtils2;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.adapter.PointAdpter;
import com.garralin.cloudquery_leader.adapter.SysNoticePagerAdapter;
import com.garralin.cloudquery_leader.entity.WorkMsg;

import java.util.List;

public class SysNoticeDlg extends Dialog {
    private final Context context;
    /**
     * The list is kept by reference and given to both adapters; page changes write sel flags into
     * its elements.
     */
    private final List<WorkMsg> workMsgs;

    private ViewPager viewPager;
    private TextView laterView;
    private Button detailButton;
    private RecyclerView pointRecycler;

    private PointAdpter pointAdapter;
    private SysNoticePagerAdapter pagerAdapter;

    /**
     * -1 means no page is selected yet; it becomes 0 in initPager only when the list has items.
     */
    private int currentPosition = -1;
    private OnDialogClickListener clickListener;

    public SysNoticeDlg(@NonNull Context context,List<WorkMsg> messages) {
        super(context);
        this.context = context;
        workMsgs = messages;
    }

    private void initPointList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        pointRecycler.setLayoutManager(linearLayoutManager);
        // Must exist before initPager runs, because the page listener and the initial selection
        // notify this adapter.
        pointAdapter = new PointAdpter(workMsgs);
        pointRecycler.setAdapter(pointAdapter);
    }

    private void initPager() {
        pagerAdapter = new SysNoticePagerAdapter(workMsgs);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The previous message is cleared before the new one is marked, and both positions
                // are refreshed. Example: moving from page 0 to page 2 sets message 0's sel to
                // false and message 2's to true, then notifies items 0 and 2.
                workMsgs.get(currentPosition).setSel(false);
                workMsgs.get(position).setSel(true);
                pointAdapter.notifyItemChanged(currentPosition);
                pointAdapter.notifyItemChanged(position);
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // When the list has items, the first message is marked and shown; otherwise
        // currentPosition stays -1.
        if(CollectionUtils2.isNotEmpty(workMsgs)) {
            currentPosition = 0;
            workMsgs.get(currentPosition).setSel(true);
            viewPager.setCurrentItem(currentPosition);
            pointAdapter.notifyItemChanged(currentPosition);
        }
    }

    private void dispatchSeeDetail(WorkMsg workMsg) {
        if(clickListener != null) {
            clickListener.toSeeWorkMsg(workMsg);
        }
    }

    public void setDialogWidth(Double widthPct) {
        Window dialogWindow = getWindow();
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The context must be an Activity. Example: a 1080-pixel-wide display with widthPct 0.9
        // gives 972, truncated by the int cast.
        lp.width = (int) (display.getWidth() * widthPct);
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.color.trans);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_system_notice);
        // Color value 0 is fully transparent, so only the layout draws a background.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        viewPager = (ViewPager) findViewById(R.id.system_notice_viewpager);
        laterView = (TextView) findViewById(R.id.tv_see_detail_later);
        detailButton = (Button) findViewById(R.id.btn_see_detail_now);
        pointRecycler = (RecyclerView) findViewById(R.id.system_notice_point_recyclerview);

        laterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The index is checked against the list, so a -1 or out-of-range position sends
                // nothing; the dialog closes either way.
                if(workMsgs != null && currentPosition>=0 && currentPosition<workMsgs.size()) {
                    dispatchSeeDetail(workMsgs.get(currentPosition));
                }
            }
        });

        // Order matters: initPager uses pointAdapter, which initPointList creates.
        initPointList();
        initPager();
    }

    public void setOnDialogClickListener(OnDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnDialogClickListener {
        void toSeeWorkMsg(WorkMsg workMsg);
    }

}

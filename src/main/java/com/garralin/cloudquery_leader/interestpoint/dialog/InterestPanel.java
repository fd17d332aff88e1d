/*
 * Overlays a panel on a host ViewGroup. The panel lists groups as add-to rows and has a separate
 * add button. showWithItems stores the list and the callback, then show either makes an attached
 * container visible or builds a new one and adds it at full size. hide detaches the container and
 * drops it, so the next show rebuilds every view and the adapter from the latest items. Row and
 * add-button taps go to the callback, and a tap on the background calls hide.
 */
package com.garralin.cloudquery_leader.interestpoint.dialog;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.util.ViewUtil;

import java.util.List;

public class InterestPanel {
    private ViewGroup container;
    private RecyclerView recycler;
    private LinearLayout addButton;
    private Context context;
    private List<InterestBean> items;
    private SingleTypeAdapter<InterestBean> adapter;
    private Callback callback;
    private ViewGroup parent;

    public InterestPanel(Context context, ViewGroup rootViewGroup) {
        this.context = context;
        this.parent = rootViewGroup;
    }

    /**
     * Reuses an existing container if one is set, but show only calls this when container is null,
     * so the layout is normally inflated fresh.
     */
    private void buildView() {
        if (container == null) {
            container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_interest_panel, null);
        }
        recycler = (RecyclerView) container.findViewById(R.id.facility_list);
        addButton = (LinearLayout) container.findViewById(R.id.linear_add);
        recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new SingleTypeAdapter<InterestBean>(context, InterestBean.class, R.layout.item_interest_menu) {
            @Override
            protected void convert(ItemViewHolder holder, final InterestBean item, final int position) {
                TextView textView = (TextView) holder.getView(R.id.btn_add);
                textView.setText("添加至" + item.getGroupName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is the value captured when the row was bound, and the callback
                        // is read at tap time, so a null callback makes the tap do nothing.
                        if (callback != null)
                            callback.onItemClicked(item, position);
                    }
                });
            }
        };
        adapter.setItems(items);
        recycler.setAdapter(adapter);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null)
                    callback.onAddClicked();
            }
        });
        // Taps that no child view handles reach the container and close the panel.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
    }

    protected void show() {
        // When the container is still attached, only its visibility changes: the items and
        // callback from this call are not pushed into the existing adapter.
        if (ViewUtil.checkViewAdded(parent, container)) {
            container.setVisibility(View.VISIBLE);
        } else {
            if (container == null) {
                buildView();
            }
            // MATCH_PARENT in both directions makes the overlay cover the whole host, so
            // background taps anywhere reach the container.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parent.addView(container, lp);
        }
    }

    public void showWithItems(List<InterestBean> items, Callback callback) {
        this.items = items;
        this.callback = callback;
        show();
    }

    public void hide() {
        if (container != null) {
            parent.removeView(container);
            // Clearing the reference is what makes the next show take the build path.
            container = null;
        }
    }

    public interface Callback {
        void onAddClicked();

        void onItemClicked(InterestBean item, int position);
    }
}

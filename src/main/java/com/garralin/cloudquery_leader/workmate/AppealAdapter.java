/*
 * Binds each AppealBean to one row of the appeal list: a title, a label from the bean's DicBean, a
 * true/false choice, a description box and a four-column picture grid. The row widgets both show
 * the bean's state and write user input back into it, so the AppealBean objects the activity later
 * submits hold everything entered. Each bind creates a new MediaAdapter that shares the bean's
 * media list. The activity's addMedia placeholder is put at the head of that list when it is
 * absent, which gives the grid an add cell.
 */
package com.garralin.cloudquery_leader.workmate;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import multitype.MultiTypeAdapter;
import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.view.EditTextWithScrollView;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.workmate.bean.AppealBean;

import java.util.List;

class AppealAdapter extends SingleTypeAdapter<AppealBean> {
    final PersonAppealActivity activity;

    public AppealAdapter(PersonAppealActivity activity, Context context, Class clazz, int layoutId) {
        super(context, clazz, layoutId);
        this.activity = activity;
    }

    @Override
    protected void convert(ItemViewHolder holder, AppealBean data, int position) {
        TextView title = (TextView) holder.getView(R.id.tv_title);
        TextView name = (TextView) holder.getView(R.id.tv_label);
        View btn_true = holder.getView(R.id.btn_true);
        ImageView ic_true = (ImageView) holder.getView(R.id.ic_true);
        View btn_false = holder.getView(R.id.btn_false);
        ImageView ic_false = (ImageView) holder.getView(R.id.ic_false);
        TextView number = (TextView) holder.getView(R.id.tv_number);
        EditText desc = (EditTextWithScrollView) holder.getView(R.id.et_desc);
        RecyclerView wpforRecyclerView = (RecyclerView) holder.getView(R.id.recycler_view_wpf);
        // Four columns pair with MediaAdapter sizing each cell to a quarter of the screen width.
        wpforRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        number.setText("0/9张");//初始化为0/9
        // Rows are recycled, so the watcher attached on an earlier bind is kept in the EditText's
        // tag and removed first; without this, typing in a reused row would also reach the
        // previously bound bean.
        Object oldWatcher = desc.getTag(R.id.et_desc);
        if (oldWatcher instanceof TextWatcher) desc.removeTextChangedListener((TextWatcher) oldWatcher);
        // A fresh watcher bound to this position's bean is then stored in the same tag for the
        // next rebind.
        DescTextWatcher descWatcher = new DescTextWatcher(this, data);
        desc.addTextChangedListener(descWatcher);
        desc.setTag(R.id.et_desc, descWatcher);

        // The two buttons act as a radio pair: each one selects its own icon, clears the other and
        // writes the choice into the bean.
        btn_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ic_true.setSelected(true);
                ic_false.setSelected(false);
                data.setTrue(true);
            }
        });
        btn_false.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ic_false.setSelected(true);
                ic_true.setSelected(false);
                data.setTrue(false);
            }
        });
        // Numbering appears only when there are several appeals, e.g. position 0 of two gives
        // "查封原因1："; a single appeal keeps the layout's title text.
        if(activity.appealBeans.size()>1){
            title.setText("查封原因" + (position + 1) + "：");
        }
        name.setText(data.getDicBean().getText());//label
        // Icons are set from the bean on every bind, so a recycled row does not show a stale
        // choice.
        ic_true.setSelected(data.isTrue());//true
        ic_false.setSelected(!data.isTrue());//false
        List medias = data.getMedias();

        // The adapter holds the same list object, so the placeholder inserted next is visible to
        // it and to its listeners, which treat index 0 as the add cell.
        MultiTypeAdapter adapter = new MediaAdapter(this, activity, Media.class, R.layout.item_list_image, medias, number, data);
        // The contains check keeps repeated binds from inserting a second placeholder.
        if(!medias.contains(activity.addMedia)) medias.add(0,activity.addMedia);
        adapter.setItems(medias);
        wpforRecyclerView.setAdapter(adapter);

    }


}

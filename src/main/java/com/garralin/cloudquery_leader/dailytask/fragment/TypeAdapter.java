/*
 * Binds each Type option to a list row. The option's code and name fill two text views and the
 * selector icon mirrors isSelect. A tap on the row goes to TypeClickListener, which flips the flag
 * and redraws the list.
 */
package com.garralin.cloudquery_leader.dailytask.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.dailytask.bean.Type;

class TypeAdapter extends SingleTypeAdapter<Type>
{

    TypeAdapter(WjbsExternalSituationFragment wjbsexternalsituationfragment, Context context, Class class1, int i)
    {
        super(context, class1, i);
    }

    @Override
    protected void convert(ItemViewHolder itemviewholder, Type type, int i)
    {
        View view = itemviewholder.getView(R.id.line_type_items);
        TextView textview = (TextView)itemviewholder.getView(R.id.tv_type_number);
        TextView textview1 = (TextView)itemviewholder.getView(R.id.tv_type_name);
        ImageView imageview = (ImageView)itemviewholder.getView(R.id.iv_type_selector);
        textview.setText(type.num);
        textview1.setText(type.name);
        imageview.setSelected(type.isSelect);
        // A new listener is set on every bind, so a recycled row always acts on the Type it
        // currently shows.
        view.setOnClickListener(new TypeClickListener(this, type));
    }
}

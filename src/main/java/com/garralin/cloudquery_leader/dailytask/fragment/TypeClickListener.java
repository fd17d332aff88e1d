/*
 * Flips one Type's isSelect on a row tap and redraws every row, so several options can be selected
 * at once.
 */
package com.garralin.cloudquery_leader.dailytask.fragment;

import android.view.View;

import com.garralin.cloudquery_leader.dailytask.bean.Type;

class TypeClickListener implements View.OnClickListener
{

    final TypeAdapter adapter;
    final Type type;

    TypeClickListener(TypeAdapter typeadapter, Type type1)
    {
        adapter = typeadapter;
        type = type1;
    }

    @Override
    public void onClick(View view)
    {
        type.isSelect = !type.isSelect;
        adapter.notifyDataSetChanged();
    }
}

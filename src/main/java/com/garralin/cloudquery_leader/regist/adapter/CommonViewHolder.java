/*
 * RecyclerView holder that caches child views by id, so repeated getView calls on the same row
 * skip findViewById.
 */
package com.garralin.cloudquery_leader.regist.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 缓存子View的通用ViewHolder
 */
public class CommonViewHolder extends SimpleHolder {

    private SparseArray<View> views= new SparseArray<>();

    public CommonViewHolder(View itemView){
        super(itemView);
    }

    public <V extends View> V getView(int viewId){

        // An id with no matching child is never cached, so null is returned and the search repeats
        // on each call.
        if(views.get(viewId) == null){
            View view = itemView.findViewById(viewId);
            if(view != null){
                views.put(viewId,view);
            }
        }

        return (V)views.get(viewId);
    }


}

// Stand-in for the wenld MultiTypeAdapter library (com.wenld.multitypeadapter, not served by any
// registry): a RecyclerView adapter over a list of items.
package com.wenld.multitypeadapter;

import androidx.recyclerview.widget.RecyclerView;

import com.wenld.multitypeadapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiTypeAdapter extends RecyclerView.Adapter<ViewHolder> {
    private List<?> items = new ArrayList<>();

    public List<?> getItems() {
        return items;
    }

    public MultiTypeAdapter setItems(List<?> items) {
        this.items = items == null ? new ArrayList<>() : items;
        return this;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

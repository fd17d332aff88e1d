/*
 * Receives taps and long presses on item views, along with the bound item and its position; the
 * long-press return value says whether the press was consumed.
 */
package multitype.core;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public interface ItemClickListener<T> {

    void onItemClick(View view, RecyclerView.ViewHolder holder, T item, int adapterPosition);

    boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, T item, int adapterPosition);
}

/*
 * Callback that receives a holder together with the adapter position it was attached at.
 */
package multitype.core;

import androidx.recyclerview.widget.RecyclerView;

public interface AttachListener {

    void onViewAttachedToWindow(RecyclerView.ViewHolder holder, int adapterPosition);
}

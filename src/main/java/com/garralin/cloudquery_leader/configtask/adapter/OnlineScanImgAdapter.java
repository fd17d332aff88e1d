/*
 * Shows a grid of remote Media thumbnails. Only media of type 1 whose path contains "obs" are
 * loaded, resized to a fixed height of 100 by an appended image-processing query. Only those cells
 * forward taps to the listener, with the full list and the position; all other cells are cleared
 * and unclickable.
 */
package com.garralin.cloudquery_leader.configtask.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;

import java.util.List;

public class OnlineScanImgAdapter extends CommomAdapter<Media> {

    private ChoseScanListener choseScanListener;

    @Override
    public int getLayout(int viewType) {
        return R.layout.item_house_scan;
    }

    @Override
    public void bindData(Media item, CommonViewHolder holder, int position) {
        ImageView imgScan = holder.getView(R.id.img_scan);
        ImageView imgChose = holder.getView(R.id.img_chose);
        imgChose.setVisibility(View.VISIBLE);
        // The download URL wins; the server path is used only when that URL is empty.
        String path = "";
        if (TextUtils.isEmpty(item.getDownloadUrl())) {
            path = item.getServerpath();
        } else {
            path = item.getDownloadUrl();
        }
        if (item.getType() == 1 && path.contains("obs")) {
            // For example ".../a.jpg" becomes
            // ".../a.jpg?x-image-process=image/resize,m_fixed,h_100".
            path = path + "?x-image-process=image/resize,m_fixed,h_100";
            Glide.with(imgScan.getContext())
                    .asBitmap()
                    .load(path)
                    .apply(new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.dft_img_download)
                    .error(R.drawable.dft_img_dmrx))
                    .into(imgScan);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (choseScanListener != null) {
                        choseScanListener.onShowImg(datas, position);
                    }
                }
            });
        } else {
            // Clearing stops any pending load and removes an image the recycled view may still
            // hold. The click listener is dropped too, so an old click cannot fire.
            Glide.with(imgScan.getContext()).clear(imgScan);
            holder.itemView.setOnClickListener(null);
        }


    }
    @Override
    public int getItemCount() {
        return super.getItemCount();
    }
    /**
     * onShowImg receives the adapter's whole list together with the tapped index.
     */
    public interface ChoseScanListener {
        void onChoseScan();
        void onShowImg(List<Media> datas, int position);
    }

    public void setChoseScanListener(ChoseScanListener choseScanListenerIm) {
        this.choseScanListener = choseScanListenerIm;
    }
}

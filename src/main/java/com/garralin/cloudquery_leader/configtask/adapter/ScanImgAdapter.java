/*
 * Shows local Media images in a grid, optionally preceded by an add cell. With haveSelectPic set,
 * getItemCount adds one cell and onBindViewHolder shifts positions by one, binding an empty Media
 * at position 0 so bindData can show the add drawable there. Taps on that cell call onChoseScan,
 * and taps elsewhere call onShowImg with the index into the data list.
 */
package com.garralin.cloudquery_leader.configtask.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;

import java.util.List;

public class ScanImgAdapter extends CommomAdapter<Media> {

    private boolean haveSelectPic;//是否显示第一张选择数据
    private ChoseScanListener choseScanListener;

    public ScanImgAdapter(boolean haveSelect) {
        this.haveSelectPic = haveSelect;
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.item_house_scan;
    }

    @Override
    public void bindData(Media item, CommonViewHolder holder, int position) {
        ImageView imgScan = holder.getView(R.id.img_scan);
        // Position 0 is the add cell only when haveSelectPic is set; otherwise every cell loads
        // its item's local path.
        if (haveSelectPic && position == 0) {
            Glide.with(holder.itemView).load(R.drawable.add_infowin2x).into(imgScan);
        } else {
            Glide.with(holder.itemView).load(item.getLocalPath()).into(imgScan);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (haveSelectPic) {
                    if (position == 0) {
                        if (choseScanListener != null) {
                            choseScanListener.onChoseScan();
                        }
                    } else {
                        if (choseScanListener != null) {
                            // Subtracts the add cell so the index points into datas: with 3 images
                            // there are 4 cells, and tapping cell 2 reports index 1.
                            choseScanListener.onShowImg(datas, position - 1);
                        }
                    }
                } else {
                    if (choseScanListener != null) {
                        choseScanListener.onShowImg(datas, position);
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        if (!haveSelectPic) {
            return super.getItemCount();
        }
        // Null data still yields the single add cell.
        return datas != null ? (1 + datas.size()) : 1;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        if (haveSelectPic) {
            // Position 0 gets a fresh empty Media because no item backs it; every other position
            // reads datas at position - 1.
            Media item = position == 0 ? new Media() : datas.get(position - 1);
            bindData(item, holder, position);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    public interface ChoseScanListener {
        void onChoseScan();

        void onShowImg(List<Media> datas, int position);
    }

    public void setChoseScanListener(ChoseScanListener choseScanListenerIm) {
        this.choseScanListener = choseScanListenerIm;
    }
}

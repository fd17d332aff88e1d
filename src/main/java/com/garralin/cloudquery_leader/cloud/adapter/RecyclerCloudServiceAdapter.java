/*
 * Binds a list of CloudServiceRoot records into swipeable RecyclerView rows. Each row shows a
 * name, address, formatted time, a thumbnail and name color chosen by row kind, a favorite icon,
 * and one status label summed up from the child CloudService states. The list passed to the
 * constructor or to updateData is held by reference, and removeItem changes it in place. Taps go
 * to one OnCloudClickListener. In manager mode, set through updateView, the select column is shown
 * and a content tap toggles selection instead of opening the item.
 */
package com.garralin.cloudquery_leader.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.view.cehua.SwipeMenuLayout;

import java.math.BigInteger;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecyclerCloudServiceAdapter extends RecyclerView.Adapter<RecyclerCloudServiceAdapter.CloudServiceViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;

    private OnCloudClickListener mOnCloudClickListener;

    /**
     * Multi-select mode flag; changed only through updateView, which rebinds every row.
     */
    private boolean isManager;

    /**
     * Replaced by the caller's list in the constructor and updateData; getItemCount tolerates null
     * here, but binding and removal would throw on it.
     */
    private List<CloudServiceRoot> listCloudService = new ArrayList<>();

    /**
     * Applied to each row's SwipeMenuLayout on every bind.
     */
    private boolean mEnableSwipe;

    /**
     * Each callback receives the row's model and the position captured when the row was last
     * bound. changeSel fires after the model's selected flag has already been flipped, and delete
     * fires after the swipe menu is closed.
     */
    public interface OnCloudClickListener {
        void changeFavoriteState(CloudServiceRoot cloudService, int position);

        void changeSel(CloudServiceRoot cloudService, int position);

        void delete(CloudServiceRoot cloudService, int position);

        void onItemClick(CloudServiceRoot cloudService, int position);
        void request(CloudServiceRoot cloudService, int position);
    }


    public RecyclerCloudServiceAdapter(Context context, List<CloudServiceRoot> data, boolean enableSwipe) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.listCloudService = data;
        mEnableSwipe = enableSwipe;
    }

    /**
     * Rebinds every row so the select column and the content-tap behavior follow the new mode.
     */
    public void updateView(boolean isManager) {
        this.isManager = isManager;
        notifyDataSetChanged();
    }

    /**
     * A null list counts as zero rows.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (listCloudService != null) {
            count = listCloudService.size();
        }
        return count;
    }


    @Override
    public void onBindViewHolder(final CloudServiceViewHolder holder, final int position) {
        holder.swipeMenu.setSwipeEnable(mEnableSwipe);
        // Alternates the row background by even or odd position.
        if (position % 2 == 0) {
            holder.swipeMenu.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.swipeMenu.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }

        // 获取编号
        int num = 0;
        // A type mark of 1 reads the analysis counter and any other value reads the cloud-search
        // counter; the StringBuffer passed is a fresh one and is not read afterwards.
        if (listCloudService.get(position).getTypeMark() == 1) {
            num = CloudDbManager.getInstance(mContext.getApplicationContext()).getLastAnalyseBh(new StringBuffer());
        } else {
            num = CloudDbManager.getInstance(mContext.getApplicationContext()).getLastCloudBh(new StringBuffer());
        }
        // Only purely numeric names below this threshold get the "NO." prefix. If the number read
        // is 7, the threshold is 9, so "8" shows as "NO.8" while "9" shows as "9". isNumeric is
        // checked first, so BigInteger only sees numeric names.
        num += 2;
        if (StringUtil.isNumeric(listCloudService.get(position).getName()) && new BigInteger(listCloudService.get(position).getName()).compareTo(BigInteger.valueOf(num)) < 0) {
            holder.nameView.setText("NO." + listCloudService.get(position).getName());
        } else {
            holder.nameView.setText(listCloudService.get(position).getName());
        }
        holder.addressView.setText(listCloudService.get(position).getAddress());
        // time stays null when the stored time is null, fails to parse with the DB format, or
        // parses to null; each of these cases shows an empty string.
        String time = null;
        if (listCloudService.get(position).getTime() != null) {
            try {
                Date date = Constant.SDF_REQUESTTIME_DB.parse(listCloudService.get(position).getTime());
                if (date != null) {
                    time = Constant.SDF_REQUESTTIME_DISPLAY.format(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        holder.timeView.setText(StringUtil.getString(time, ""));

        // Analysis rows and cloud rows without a fromId share one name color but get different
        // thumbnails; cloud rows with a fromId get their own color and thumbnail.
        if (listCloudService.get(position).getTypeMark() == 1) {
            holder.nameView.setTextColor(mContext.getResources().getColor(2131034155));
            Glide.with(mContext).load(2131165804).into(holder.thumbnailView);
        } else {
            if (TextUtils.isEmpty(listCloudService.get(position).getFromId())) {
                holder.nameView.setTextColor(mContext.getResources().getColor(2131034155));
                Glide.with(mContext).load(2131166405).into(holder.thumbnailView);
            } else {
                holder.nameView.setTextColor(mContext.getResources().getColor(2131034194));
                Glide.with(mContext).load(2131166650).into(holder.thumbnailView);
            }
        }

        if (listCloudService.get(position).isFavorite()) {
            holder.favoriteIcon.setImageResource(2131165926);
        } else {
            holder.favoriteIcon.setImageResource(2131165928);
        }

        // GONE removes both the icon and its tap area from layout outside manager mode.
        if (isManager) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.selectArea.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            holder.selectArea.setVisibility(View.GONE);
        }

        if (listCloudService.get(position).isSelected()) {
            holder.selectIcon.setSelected(true);
        } else {
            holder.selectIcon.setSelected(false);
        }

        // Counts child states: 1 is complete, 0 is in progress and 3 is failed, and any other
        // value counts in none of them. Example: [1, 3, 3] gives complete 1 and partial 2 of size
        // 3, so the last branch shows partial completion. [3, 3] shows the retry label, [4] shows
        // an empty label, and an empty list matches complete == size.
        int complete = 0;
        int partial = 0;
        int progress = 0;
        List<CloudService> childDataArray = listCloudService.get(position).getCloudServices();
        for (CloudService urlEntity : childDataArray) {
            if (urlEntity.state == 1) {
                complete++;
            } else if (urlEntity.state == 0) {
                progress++;
            } else if (urlEntity.state == 3) {
                partial++;
            }
        }
        if (complete == listCloudService.get(position).getCloudServices().size()) {
            // 分析完成
            holder.statusView.setText("完成");
            holder.statusView.setTextColor(0xFFF23030);
            holder.statusView.setBackgroundColor(Color.TRANSPARENT);
        } else if (partial == 0) {
            // 正在分析或等待分析
            if (progress != 0) {
                holder.statusView.setText("分析中");
                holder.statusView.setTextColor(mContext.getResources().getColor(2131034155));
                holder.statusView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                // No text color is set here, but the text is empty, so a color left over from a
                // recycled row does not show.
                holder.statusView.setText("");
                holder.statusView.setBackgroundColor(Color.TRANSPARENT);
            }
        } else if (partial == listCloudService.get(position).getCloudServices().size()) {
            // 全部失败
            holder.statusView.setText("重新请求");
            holder.statusView.setTextColor(0xFFFFFFFF);
            // Only this branch sets a background resource; every other branch resets it to
            // transparent so a recycled row does not keep it.
            holder.statusView.setBackgroundResource(2131165557);
        } else {
            // 不是全部失败，但是有一部分失败
            holder.statusView.setText("部分完成");
            holder.statusView.setTextColor(0xFFF23030);
            holder.statusView.setBackgroundColor(Color.TRANSPARENT);
        }

        // 以下是按钮的监听事件
        holder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCloudClickListener != null) {
                    mOnCloudClickListener.changeFavoriteState(listCloudService.get(position), position);
                }
            }
        });

        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isManager) {
                    // The view takes the negated old flag before the model is flipped, so both end
                    // on the same new value; outside manager mode the tap does nothing.
                    holder.selectIcon.setSelected(!listCloudService.get(position).isSelected());
                    listCloudService.get(position).setSelected(!listCloudService.get(position).isSelected());
                    if (mOnCloudClickListener != null) {
                        mOnCloudClickListener.changeSel(listCloudService.get(position), position);
                    }
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SwipeMenuLayout) holder.itemView).quickClose();
                if (mOnCloudClickListener != null) {
                    mOnCloudClickListener.delete(listCloudService.get(position), position);
                }
            }
        });

        holder.contentArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCloudClickListener != null) {
                    // Everything here, including the selection toggle, is skipped when no listener
                    // is set.
                    if (isManager) {
                        holder.selectIcon.setSelected(!listCloudService.get(position).isSelected());
                        listCloudService.get(position).setSelected(!listCloudService.get(position).isSelected());
                        if (mOnCloudClickListener != null) {
                            mOnCloudClickListener.changeSel(listCloudService.get(position), position);
                        }
                    } else {
                        mOnCloudClickListener.onItemClick(listCloudService.get(position), position);
                    }
                }
            }
        });

    }

    @Override
    public CloudServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; parent is still passed
        // so layout params are taken from it.
        View holder = mInflater.inflate(R.layout.item_recycler_cloud_service_holder, parent, false);
        return new CloudServiceViewHolder(holder);
    }


    /**
     * Finds each child view by id once per inflated row, so binds do not search the view tree
     * again.
     */
    class CloudServiceViewHolder extends RecyclerView.ViewHolder {
        SwipeMenuLayout swipeMenu;
        View contentArea;
        TextView nameView;
        TextView timeView;
        TextView statusView;
        ImageView thumbnailView;
        TextView addressView;
        View deleteButton;
        ImageView favoriteIcon;
        ImageView selectIcon;
        View selectArea;

        public CloudServiceViewHolder(View itemView) {
            super(itemView);
            swipeMenu = (SwipeMenuLayout) itemView.findViewById(R.id.swipemenu);
            nameView = (TextView) itemView.findViewById(R.id.name);
            timeView = (TextView) itemView.findViewById(R.id.time);
            statusView = (TextView) itemView.findViewById(R.id.statusView);
            favoriteIcon = (ImageView) itemView.findViewById(R.id.favorite_icon);
            selectIcon = (ImageView) itemView.findViewById(R.id.sel_icon);
            selectArea = itemView.findViewById(R.id.sel_area);
            thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnail);
            addressView = (TextView) itemView.findViewById(R.id.address);
            contentArea = itemView.findViewById(R.id.content_area);
            deleteButton = itemView.findViewById(R.id.delete_btn);
        }
    }

    public void setOnRecyclerCloudClickListener(OnCloudClickListener clickLitener) {
        mOnCloudClickListener = clickLitener;
    }

    /**
     * Uses the caller's list directly and rebinds all rows.
     */
    public void updateData(List<CloudServiceRoot> mlist) {
        this.listCloudService = mlist;
        notifyDataSetChanged();
    }

    /**
     * notifyItemRemoved animates the removal; notifyItemRangeChanged rebinds the rows from
     * position onward so their listeners capture the shifted positions.
     */
    public void removeItem(int position) {
        listCloudService.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, listCloudService.size());
    }

    /**
     * Removes by object equality with no known index, so every row is rebound.
     */
    public void removeItem(CloudService item) {
        listCloudService.remove(item);
        notifyDataSetChanged();
    }
}

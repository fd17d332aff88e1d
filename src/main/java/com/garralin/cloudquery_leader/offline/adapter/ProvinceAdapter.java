/*
 * Feeds an expandable list whose groups are SelfMapAdminSet entries and whose children are each
 * entry's SelfCity list; both kinds of row use the same layout. Each bind works out sizes,
 * download states and check icons through OfflineMapStatusHelper with the shared OfflineMapUtil.
 * Child rows also consult the static pending-download list in OfflineMapActivity, and group rows
 * prefer the same-named online admin set from OfflineMapUtil. Taps are passed to listeners set
 * through the setters and are ignored while a listener is null. editMode and showStatus decide
 * which status and check widgets a bind shows.
 */
package com.garralin.cloudquery_leader.offline.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.base.util.LogUtil2;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.offline.OfflineMapActivity;
import com.garralin.cloudquery_leader.offline.OfflineMapStatusHelper;
import com.garralin.cloudquery_leader.util.OfflineMapUtil;

import garralin.tdtlibrary.offline.SelfCity;
import garralin.tdtlibrary.offline.SelfMapAdminSet;
import garralin.tdtlibrary.offline.TOfflineMapInfo;
import garralin.tdtlibrary.offline.TOfflineMapManager;
import garralin.tdtlibrary.util.CollectionUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ProvinceAdapter extends BaseExpandableListAdapter {

    /**
     * Group data. When it is null or empty, the count methods report zero and the lookups return
     * null. setProvinces replaces it as a whole.
     */
    private List<SelfMapAdminSet> provinces;
    /**
     * Receives taps on a child row's see-map link.
     */
    private OnTextClickListener textClickListener;
    /**
     * Receives download-icon taps from both row kinds and whole-row taps on child rows.
     */
    private OfflineMapActivity.CityActionListener downloadListener;
    /**
     * Receives check-icon taps: single cities from child rows, province entries from group rows.
     */
    private OfflineMapActivity.CityCheckListener checkListener;
    private boolean showStatus = false;// 是否显示下载状态
    private boolean editMode = false;
    /**
     * Passed to every OfflineMapStatusHelper call that needs download state or map info.
     */
    private final OfflineMapUtil offlineMapUtil;

    public ProvinceAdapter(List<SelfMapAdminSet> provinces, OfflineMapUtil offlineMapUtil) {
        this.provinces = provinces;
        this.offlineMapUtil = offlineMapUtil;
    }

    public void setCheckListener(OfflineMapActivity.CityCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * Does not refresh the list, so a change only appears when rows are next bound.
     */
    public void setShowStatus(boolean isShow) {
        showStatus = isShow;
    }

    /**
     * Unlike setShowStatus, this refreshes at once, so every visible row swaps its left spacer for
     * the check icon, or back.
     */
    public void setEditMode(boolean b) {
        editMode = b;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when there are no provinces or when the province has no cities.
        if (CollectionUtil.isEmpty(provinces)) {
            return null;
        }
        ArrayList<SelfCity> selfCities = provinces.get(groupPosition).getSelfCities();
        if (CollectionUtil.isEmpty(selfCities)) {
            return null;
        }
        return selfCities.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        ItemViewHolder holder;
        // Recycles the row. A fresh inflate stores its holder in the view tag, and later binds
        // read it back, so every widget state set below has to be reset on each bind.
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offlinemap, parent, false);
            holder = new ItemViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemViewHolder) view.getTag();
        }
        // Child rows get the gray background and group rows get white. It is reset every time
        // because a recycled view may have last shown the other kind.
        int grayColor = R.color.main_background;
        holder.itemLayout.setBackgroundResource(grayColor);
        holder.leftView.setBackgroundResource(grayColor);
        SelfCity selfCity = provinces.get(groupPosition).getSelfCities().get(childPosition);
        final TOfflineMapManager.City city = selfCity.getCity();
        holder.areaNameText.setText(city.getName());
        // Status -1 marks the city not checkable and hides all three status widgets. Status 0
        // shows only the download icon. Any other value shows the helper's label text and color.
        // The check status set here is what the edit-mode check icon shows further down.
        int status = OfflineMapStatusHelper.getCityState(city, offlineMapUtil);
        if (status == -1) {
            // This writes to the model during binding, so the not-checkable mark stays on the city
            // after the row scrolls away.
            selfCity.setCheckStatus(TOfflineMapInfo.CheckStatus.NOTCHECKABLE);
            holder.downloadStatusText.setVisibility(View.GONE);
            holder.seeMapText.setVisibility(View.GONE);
            holder.downloadIcon.setVisibility(View.GONE);
        } else {
            if (status == 0) {
                holder.downloadStatusText.setVisibility(View.GONE);
                holder.seeMapText.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
            } else {
                if (status == 3) {
                    // 不可选
                    selfCity.setCheckStatus(TOfflineMapInfo.CheckStatus.NOTCHECKABLE);
                    holder.downloadStatusText.setVisibility(View.VISIBLE);
                    holder.seeMapText.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.downloadStatusText.setText(OfflineMapStatusHelper.getStateLabel(status));
                    holder.downloadStatusText.setTextColor(OfflineMapStatusHelper.getStateColor(status));
                }
                holder.downloadStatusText.setVisibility(View.VISIBLE);
                holder.seeMapText.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.downloadStatusText.setText(OfflineMapStatusHelper.getStateLabel(status));
                holder.downloadStatusText.setTextColor(OfflineMapStatusHelper.getStateColor(status));
            }
        }

        // 显示等待中状态
        LinkedList<Map<Integer, Object>> waitingList = OfflineMapActivity.pendingDownloads;
        // A pending entry keeps the area name under key 0, and a name match overwrites the status
        // text with a blue waiting label. Only the text and color change, so if status 0 hid the
        // status text, it stays hidden.
        if (waitingList != null && waitingList.size() > 0) {
            for (Map<Integer, Object> waitingItem : OfflineMapActivity.pendingDownloads) {
                String areaName = (String) waitingItem.get(0);
                if (areaName.equals(city.getName())) {
                    holder.downloadStatusText.setText("等待中");
                    holder.downloadStatusText.setTextColor(0xFF3186FD);
                }
            }
        }

        // 设置显示大小
        if (OfflineMapStatusHelper.hasVectorMap(city)) {
            // 有矢量地图
            TOfflineMapInfo infoVector = OfflineMapStatusHelper.getVectorMapInfo(city, offlineMapUtil);
            // Integer division by 1024*1024 truncates: a size of 5,500,000 gives 5, shown as "5M".
            holder.vectorMapText.setText("矢量地图" + infoVector.getSize() / (1024 * 1024) + "M");
            holder.vectorMapIcon.setImageResource(OfflineMapStatusHelper.getStateIconRes(infoVector.getState()));
            LogUtil2.info("offlinemap--msg", city + "info.getState()=" + infoVector.getState());
        } else {
            holder.vectorMapText.setText("无矢量地图");
            holder.vectorMapIcon.setImageResource(R.drawable.circle_gray);
        }
        if (OfflineMapStatusHelper.hasImageryMap(city)) {
            // 有影像地图
            TOfflineMapInfo info = OfflineMapStatusHelper.getImageryMapInfo(city, offlineMapUtil);
            holder.imageMapText.setText("影像地图" + info.getSize() / (1024 * 1024) + "M");
            holder.imageMapIcon.setImageResource(OfflineMapStatusHelper.getStateIconRes(info.getState()));
            // Imagery state 3 alone decides whether the see-map link shows. This overrides the
            // visibility the city status set above.
            if (info.getState() == 3) {
                holder.seeMapText.setVisibility(View.VISIBLE);
            } else {
                holder.seeMapText.setVisibility(View.GONE);
            }
        } else {
            // 无影像地图
            holder.imageMapText.setText("无影像地图");
            holder.imageMapIcon.setImageResource(R.drawable.circle_gray);
        }
        // Listeners are set again on every bind, so a recycled row's closures refer to this bind's
        // city and not to the one the row showed before.
        holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadListener != null) {
                    downloadListener.onCityAction(city);
                }
            }
        });
        holder.seeMapText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textClickListener != null) {
                    textClickListener.onSeeMapClick(city);
                }
            }
        });
        // Edit mode swaps the left spacer for a check icon whose image follows the city's check
        // status.
        if (editMode) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.leftView.setVisibility(View.GONE);
            holder.checkIcon.setImageResource(OfflineMapStatusHelper.getCheckStatusRes(selfCity.getCheckStatus()));
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            holder.leftView.setVisibility(View.VISIBLE);
        }
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    // Fetches the city again by the captured positions at tap time, so it reads
                    // whatever provinces holds at that moment.
                    checkListener.onCitySelected(provinces.get(groupPosition).getSelfCities().get(childPosition));
                }
            }
        });
        // Tapping anywhere on a child row goes to onCityDelete.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadListener != null) {
                    downloadListener.onCityDelete(city);
                }
            }
        });
        // The layout is shared with group rows, and a child row has to hide the group's expand
        // arrow.
        holder.arrowIcon.setVisibility(View.GONE);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns zero when provinces, or that province's city list, is null or empty, matching
        // getChild.
        if (CollectionUtil.isEmpty(provinces)) {
            return 0;
        }
        ArrayList<SelfCity> selfCities = provinces.get(groupPosition).getSelfCities();
        if (CollectionUtil.isEmpty(selfCities)) {
            return 0;
        }
        return selfCities.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (CollectionUtil.isEmpty(provinces)) {
            return null;
        }
        return provinces.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (CollectionUtil.isEmpty(provinces)) {
            return 0;
        }
        return provinces.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The group's display data comes from the online province with the same name, or from
        // provinces when no online province matches. The check status below is read from provinces.
        if (CollectionUtil.isEmpty(provinces)) {
            // With no provinces, no view is built for the group.
            return null;
        }
        SelfMapAdminSet province = null;
        // Takes the first online set whose name equals this group's name; name equality is the
        // only link between the two lists.
        List<SelfMapAdminSet> onlinePrivonices = OfflineMapUtil.getOnLineSelfMapAdminSets();
        for (int j = 0; j < onlinePrivonices.size(); j++) {
            if (onlinePrivonices.get(j).getName().equals(provinces.get(groupPosition).getName())) {
                province = onlinePrivonices.get(j);
                break;
            }
        }
        if (province == null) {
            province = provinces.get(groupPosition);
        }
        final SelfMapAdminSet adminSet = province;
        View view;
        ItemViewHolder holder;
        // Uses the same recycling scheme as child rows, with the same holder type.
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offlinemap, parent, false);
            holder = new ItemViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemViewHolder) view.getTag();
        }

        String areaName = adminSet.getName();
        holder.areaNameText.setText(areaName);
        int whiteColor = R.color.white;
        holder.itemLayout.setBackgroundResource(whiteColor);
        holder.leftView.setBackgroundResource(whiteColor);
        // The arrow follows the expanded state passed in by the list.
        holder.arrowIcon.setImageResource(isExpanded ? R.drawable.icon_ar_up : R.drawable.icon_ar_down);
        // 是最后一项并且没有展开则不显示下划线
        if (groupPosition == provinces.size() - 1 && !isExpanded) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // The cities come from adminSet, so the totals and states below describe the online entry
        // whenever one matched.
        ArrayList<SelfCity> cities = adminSet.getSelfCities();

        if (CollectionUtil.isEmpty(cities)) {
            // 无数据
            holder.vectorMapText.setText("无矢量地图");
            holder.vectorMapIcon.setImageResource(R.drawable.circle_gray);
            holder.imageMapText.setText("无影像地图");
            holder.imageMapIcon.setImageResource(R.drawable.circle_gray);

            holder.downloadStatusText.setVisibility(View.GONE);
            holder.seeMapText.setVisibility(View.GONE);
            holder.downloadIcon.setVisibility(View.GONE);
        } else {
            // 计算各种地图总大小
            long vectorTotalSize = 0;// 矢量地图总大小
            long imageTotalSize = 0;// 影像地图总大小
            // Sums vector and imagery sizes over all cities and skips null info. Two cities of
            // 3,145,728 each sum to 6,291,456, which divides to 6 and shows as "6M".
            for (SelfCity city : cities) {
                TOfflineMapInfo mapInfoVector = OfflineMapStatusHelper.getVectorMapInfo(city.getCity(), offlineMapUtil);
                TOfflineMapInfo mapInfoImage = OfflineMapStatusHelper.getImageryMapInfo(city.getCity(), offlineMapUtil);
                // (1)矢量
                if (mapInfoVector != null) {
                    vectorTotalSize += mapInfoVector.getSize();
                }
                // (2)影像
                if (mapInfoImage != null) {
                    imageTotalSize += mapInfoImage.getSize();
                }
            }
            // A zero total shows the no-map text. The gray icon set here is overwritten below by
            // the state icon.
            if (vectorTotalSize == 0) {
                holder.vectorMapText.setText("无矢量地图");
                holder.vectorMapIcon.setImageResource(R.drawable.circle_gray);
            } else {
                holder.vectorMapText.setText("矢量地图" + vectorTotalSize / (1024 * 1024) + "M");
            }
            if (imageTotalSize == 0) {
                holder.imageMapText.setText("无影像地图");
                holder.imageMapIcon.setImageResource(R.drawable.circle_gray);
            } else {
                holder.imageMapText.setText("影像地图" + imageTotalSize / (1024 * 1024) + "M");
            }
            //各种地图状态
            int vectorFlag = OfflineMapStatusHelper.getAdminSetState(adminSet, 2, offlineMapUtil);
            int imageFlag = OfflineMapStatusHelper.getAdminSetState(adminSet, 1, offlineMapUtil);
            holder.vectorMapIcon.setImageResource(OfflineMapStatusHelper.getStateIconRes(vectorFlag));
            holder.imageMapIcon.setImageResource(OfflineMapStatusHelper.getStateIconRes(imageFlag));

            // The merged status uses the same scheme as child rows. -1 hides all widgets, 0 shows
            // only the download icon, and any other value shows its label and color.
            if (showStatus) {
                int status = OfflineMapStatusHelper.mergeStateOrUnknown(vectorFlag, imageFlag);
                if (status == -1) {
                    holder.downloadStatusText.setVisibility(View.GONE);
                    holder.seeMapText.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.GONE);
                } else {
                    if (status == 0) {
                        holder.downloadStatusText.setVisibility(View.GONE);
                        holder.seeMapText.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.downloadStatusText.setVisibility(View.VISIBLE);
                        holder.downloadStatusText.setText(OfflineMapStatusHelper.getStateLabel(status));
                        holder.downloadStatusText.setTextColor(OfflineMapStatusHelper.getStateColor(status));
                    }
                }
            } else {
                holder.downloadStatusText.setVisibility(View.GONE);
                holder.seeMapText.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
            }
        }

        // The download action gets the matched adminSet, while the check tap below passes the
        // provinces entry. These can be different objects when an online set matched.
        holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadListener != null) {
                    downloadListener.onAdminSetAction(adminSet);
                }
            }
        });
        if (editMode) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.leftView.setVisibility(View.GONE);
            holder.checkIcon.setImageResource(OfflineMapStatusHelper.getCheckStatusRes(provinces.get(groupPosition).getCheckStatus()));
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            holder.leftView.setVisibility(View.VISIBLE);
        }
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    checkListener.onAdminSetSelected(provinces.get(groupPosition));
                }
            }
        });
        return view;
    }

    /**
     * Keeps the list reference it is given and refreshes every row.
     */
    public void setProvinces(List<SelfMapAdminSet> provinces) {
        this.provinces = provinces;
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setOnDownloadListener(OfflineMapActivity.CityActionListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setOnTextClickListener(OnTextClickListener l) {
        this.textClickListener = l;
    }


    /**
     * Looks up the row's views once per inflate. One holder type serves both group and child rows
     * because they share one layout.
     */
    class ItemViewHolder {
        LinearLayout itemLayout;
        View leftView;
        ImageView checkIcon;
        TextView areaNameText;
        ImageView arrowIcon;
        ImageView vectorMapIcon;
        TextView vectorMapText;
        ImageView imageMapIcon;
        TextView imageMapText;
        TextView downloadStatusText;
        ImageView downloadIcon;
        View divider;
        private final TextView seeMapText;

        public ItemViewHolder(View view) {
            itemLayout = (LinearLayout) view.findViewById(R.id.offlinemap_item);
            leftView = view.findViewById(R.id.offlinemap_left_view);
            checkIcon = (ImageView) view.findViewById(R.id.offlinemap_iv_check);
            areaNameText = (TextView) view.findViewById(R.id.offlinemap_tv_area_name);
            arrowIcon = (ImageView) view.findViewById(R.id.offlinemap_iv_ar);
            vectorMapIcon = (ImageView) view.findViewById(R.id.offlinemap_iv_vmap);
            vectorMapText = (TextView) view.findViewById(R.id.offlinemap_tv_vmap);
            imageMapIcon = (ImageView) view.findViewById(R.id.offlinemap_iv_imap);
            imageMapText = (TextView) view.findViewById(R.id.offlinemap_tv_imap);
            downloadStatusText = (TextView) view.findViewById(R.id.offlinemap_tv_download_status);
            downloadIcon = (ImageView) view.findViewById(R.id.offlinemap_iv_download);
            divider = view.findViewById(R.id.offlinemap_divider);
            seeMapText = (TextView) view.findViewById(R.id.offlinemap_tv_see_map);
        }

    }

    /**
     * Implemented by the caller of setOnTextClickListener, and called with the city whose see-map
     * link was tapped.
     */
    public interface OnTextClickListener {
        void onSeeMapClick(TOfflineMapManager.City city);
    }
}

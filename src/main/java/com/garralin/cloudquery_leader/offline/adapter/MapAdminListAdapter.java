/*
 * Drives a two-level expandable list in which each group is an administrative set of cities and
 * each child is one city, with both levels drawn from the same map_manager_list_item layout and
 * the same GroupViewHolder. Group rows take their header data from the matching online admin set
 * in OfflineMapUtil when one exists. They sum the member cities' map sizes and merge two per-type
 * set states into one status. Child rows read each city's own state and info through
 * OfflineMapStatusHelper and the pending-download queue, like the flat city list. Taps are
 * forwarded to the action, check and city-click listeners, and child rendering can write
 * NOTCHECKABLE into the city model.
 */
package com.garralin.cloudquery_leader.offline.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class MapAdminListAdapter extends BaseExpandableListAdapter {
    /**
     * Group list held by reference; it may be null or empty, and check statuses are read from it
     * and written into its cities.
     */
    private List<SelfMapAdminSet> groups;
    /**
     * Controls whether group rows show a merged status or download control; the setter does not
     * refresh the list.
     */
    private boolean showStatus = false;
    private boolean checkable = false;
    private OfflineMapActivity.CityActionListener actionListener;
    private OfflineMapActivity.CityCheckListener checkListener;
    private OfflineMapUtil mapUtil;
    /**
     * Receives taps on a child row's progress text when non-null.
     */
    private CityClickListener cityListener;
    public MapAdminListAdapter(List<SelfMapAdminSet> groups, OfflineMapUtil mapUtil) {
        this.groups = groups;
        this.mapUtil = mapUtil;
    }

    public void setActionListener(OfflineMapActivity.CityActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setCheckListener(OfflineMapActivity.CityCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setGroups(List<SelfMapAdminSet> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    /**
     * The new value takes effect only when rows are next rebound.
     */
    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }


    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Null is returned both when there are no groups and when the group has no cities; an
        // out-of-range index still fails in List.get.
        if(CollectionUtil.isEmpty(groups)){
            return null;
        }
        ArrayList<SelfCity> selfCities = this.groups.get(groupPosition).getSelfCities();

        if(CollectionUtil.isEmpty(selfCities)){
            return null;
        }

        return selfCities.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group only, so two groups share the same child ids.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.map_manager_list_item, parent, false);
            viewHolder = new GroupViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        // Child rows use the all_bg colour and groups use white, and both are set on every bind
        // because rows are recycled.
        viewHolder.headerLayout.setBackgroundResource(R.color.all_bg);
        viewHolder.clickArea.setBackgroundResource(R.color.all_bg);
        // The cities are indexed directly here with no empty checks, relying on the list calling
        // this only for counts reported by getChildrenCount.
        SelfCity selfCity = this.groups.get(groupPosition).getSelfCities().get(childPosition);
        final TOfflineMapManager.City city = selfCity.getCity();
        viewHolder.groupName.setText(city.getName());
        // -1 hides the status, progress text and button and marks the city not checkable. 0 shows
        // only the downloadButton view. Every other value shows the status label and progress text
        // and hides the button. Only state 3 also writes NOTCHECKABLE into the model, and the
        // lines after its block apply the same display to every other non-zero state.
        int cityStatus = OfflineMapStatusHelper.getCityState(city, mapUtil);
        if (cityStatus != -1) {
            if (cityStatus == 0) {
                viewHolder.statusText.setVisibility(View.GONE);
                viewHolder.progressText.setVisibility(View.GONE);
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
            } else {
                if (cityStatus == 3) {
                    selfCity.setCheckStatus(TOfflineMapInfo.CheckStatus.NOTCHECKABLE);
                    viewHolder.statusText.setVisibility(View.VISIBLE);
                    viewHolder.progressText.setVisibility(View.VISIBLE);
                    viewHolder.downloadButton.setVisibility(View.GONE);
                    viewHolder.statusText.setText(OfflineMapStatusHelper.getStateLabel(cityStatus));
                    viewHolder.statusText.setTextColor(OfflineMapStatusHelper.getStateColor(cityStatus));
                }
                viewHolder.statusText.setVisibility(View.VISIBLE);
                viewHolder.progressText.setVisibility(View.VISIBLE);
                viewHolder.downloadButton.setVisibility(View.GONE);
                viewHolder.statusText.setText(OfflineMapStatusHelper.getStateLabel(cityStatus));
                viewHolder.statusText.setTextColor(OfflineMapStatusHelper.getStateColor(cityStatus));
            }
        } else {
            selfCity.setCheckStatus(TOfflineMapInfo.CheckStatus.NOTCHECKABLE);
            viewHolder.statusText.setVisibility(View.GONE);
            viewHolder.progressText.setVisibility(View.GONE);
            viewHolder.downloadButton.setVisibility(View.GONE);
        }
        //需要区分在等待中的地图
        LinkedList<Map<Integer, Object>> mapQueue = OfflineMapActivity.pendingDownloads;
        // Queue entries hold the city name under key 0. A name match replaces the status text and
        // colour but leaves visibility as set above.
        if (mapQueue != null && mapQueue.size() > 0) {
            for (Map<Integer, Object> map : mapQueue) {
                String cityName = (String) map.get(0);
                if (cityName.equals(city.getName())) {
                    viewHolder.statusText.setText("等待中");
                    viewHolder.statusText.setTextColor(0xFF3186FD);
                }
            }
        }

        if (OfflineMapStatusHelper.hasImageryMap(city)) {
            TOfflineMapInfo imageInfo = OfflineMapStatusHelper.getImageryMapInfo(city, mapUtil);
            // Whole mebibytes by integer division, so 3,670,016 bytes shows 3M. The imagery info
            // fills the vector views and the vector info below fills the image views.
            viewHolder.vectorSizeText.setText("矢量地图" + imageInfo.getSize() / (1024 * 1024) + "M");
            viewHolder.vectorIcon.setImageResource(OfflineMapStatusHelper.getStateIconRes(imageInfo.getState()));
            Log.i("offlinemap--msg", city + "info.getState()=" + imageInfo.getState());
        } else {
            viewHolder.vectorSizeText.setText("无矢量地图");
            viewHolder.vectorIcon.setImageResource(R.drawable.place_holder);
        }

        if (OfflineMapStatusHelper.hasVectorMap(city)) {
            TOfflineMapInfo vectorInfo = OfflineMapStatusHelper.getVectorMapInfo(city, mapUtil);
            viewHolder.imageSizeText.setText("影像地图" + vectorInfo.getSize() / (1024 * 1024) + "M");
            viewHolder.imageIcon.setImageResource(OfflineMapStatusHelper.getStateIconRes(vectorInfo.getState()));
            // When the city has vector map info, its state alone decides the progress text: shown
            // for 3 and hidden otherwise, overriding the visibility chosen from the overall city
            // state. Without vector info, the earlier choice stands.
            if (vectorInfo.getState() == 3)
                viewHolder.progressText.setVisibility(View.VISIBLE);
            else
                viewHolder.progressText.setVisibility(View.GONE);
        } else {
            viewHolder.imageSizeText.setText("无影像地图");
            viewHolder.imageIcon.setImageResource(R.drawable.place_holder);
        }
        viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onCityDelete(city);
                }
            }
        });
        // Taps on the progress text go to the city-click listener, separate from the action
        // listener used by the header and button.
        viewHolder.progressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cityListener!=null){
                    cityListener.onCityClick(city);
                }
            }
        });

        if (checkable) {
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
            viewHolder.clickArea.setVisibility(View.GONE);
            viewHolder.checkIcon.setImageResource(OfflineMapStatusHelper.getCheckStatusRes(selfCity.getCheckStatus()));
        } else {
            viewHolder.checkIcon.setVisibility(View.GONE);
            viewHolder.clickArea.setVisibility(View.VISIBLE);
        }
        // The city is looked up again from groups at tap time using the captured positions, not
        // the selfCity bound above.
        viewHolder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    checkListener.onCitySelected(groups.get(groupPosition).getSelfCities().get(childPosition));
                }
            }
        });
        // Tapping the row header asks the action listener to act on the whole city.
        viewHolder.headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onCityAction(city);
                }
            }
        });

        // Children have no expand control, so the shared arrow view is hidden.
        viewHolder.expandIcon.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if(CollectionUtil.isEmpty(this.groups)){
            return 0 ;
        }

        // A group whose city list is null or empty reports no children, so it expands to nothing.
        ArrayList<SelfCity> selfCities = this.groups.get(groupPosition).getSelfCities();
        if(CollectionUtil.isEmpty(selfCities)){
            return 0 ;
        }

        return selfCities.size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        if(CollectionUtil.isEmpty(this.groups)){
            return null;
        }

        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        if(CollectionUtil.isEmpty(this.groups)){
            return 0;
        }

        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int i, boolean isExpand, View view, ViewGroup viewGroup) {

        // No view is returned when there are no groups.
        if(CollectionUtil.isEmpty(groups)){
            return null;
        }
        SelfMapAdminSet adminSet = null;
        // The header is drawn from the online admin set whose name matches groups.get(i), and the
        // first match is used, or from groups.get(i) when none matches. Sizes, states and the
        // download action come from that copy. The check status further down still comes from
        // groups.get(i).
        List<SelfMapAdminSet> selfMapAdminSetList = OfflineMapUtil.getOnLineSelfMapAdminSets();
        for(SelfMapAdminSet selfMapAdminSet : selfMapAdminSetList){
            // Names are compared with equals, so the match is exact and case-sensitive.
            if(selfMapAdminSet.getName().equals(groups.get(i).getName())){
                adminSet = selfMapAdminSet;
                break;
            }
        }
        if(adminSet==null){
            adminSet = groups.get(i);
        }
        GroupViewHolder groupViewHolder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.map_manager_list_item, viewGroup, false);
            groupViewHolder = new GroupViewHolder(view);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) view.getTag();
        }
        groupViewHolder.groupName.setText(adminSet.getName());

        // The white colour comes from the udesk.udeskasr R class rather than the app's own
        // resources.
        groupViewHolder.headerLayout.setBackgroundResource(udesk.udeskasr.R.color.white);
        groupViewHolder.clickArea.setBackgroundResource(udesk.udeskasr.R.color.white);
        // The arrow view acts as the expand indicator: minus when expanded, plus when collapsed.
        groupViewHolder.expandIcon.setImageResource(isExpand ? R.drawable.tools_minus : R.drawable.tools_plus);
        // The divider is dropped only under the last group while it is collapsed; when expanded,
        // its children follow, so the divider stays.
        if (i == groups.size() - 1 && !isExpand) {
            groupViewHolder.divider.setVisibility(View.GONE);
        } else {
            groupViewHolder.divider.setVisibility(View.VISIBLE);
        }
        // Sizes and states use the online copy's cities, which can differ from the cities in
        // groups.get(i).
        ArrayList<SelfCity> selfCities = adminSet.getSelfCities();
        if (CollectionUtil.isEmpty(selfCities)) {
            groupViewHolder.vectorSizeText.setText("无矢量地图");
            groupViewHolder.vectorIcon.setImageResource(R.drawable.place_holder);
            groupViewHolder.imageSizeText.setText("无影像地图");
            groupViewHolder.imageIcon.setImageResource(R.drawable.place_holder);
            groupViewHolder.statusText.setVisibility(View.GONE);
            groupViewHolder.progressText.setVisibility(View.GONE);
            groupViewHolder.downloadButton.setVisibility(View.GONE);
        } else {
            long vecSize = 0;
            long imaSize = 0;
            // Sizes are summed in bytes and divided only once below, so the truncation happens
            // once: cities of 3,145,728 and 2,621,440 bytes total 5,767,168, shown as 5M, whereas
            // per-city division would give 3 + 2. Null info counts as 0.
            for (SelfCity selfCity : selfCities) {
                TOfflineMapInfo imageInfo = OfflineMapStatusHelper.getImageryMapInfo(selfCity.getCity(), mapUtil);
                TOfflineMapInfo vectorInfo = OfflineMapStatusHelper.getVectorMapInfo(selfCity.getCity(), mapUtil);
                if (imageInfo != null) {
                    vecSize += imageInfo.getSize();
                }
                if (vectorInfo != null) {
                    imaSize += vectorInfo.getSize();
                }

            }
            // A zero total shows the placeholder, but both icons are overwritten by the state
            // icons a few lines down.
            if (vecSize == 0) {
                groupViewHolder.vectorSizeText.setText("无矢量地图");
                groupViewHolder.vectorIcon.setImageResource(R.drawable.place_holder);
            } else {
                groupViewHolder.vectorSizeText.setText("矢量地图" + vecSize / (1024 * 1024) + "M");

            }
            if (imaSize == 0) {
                groupViewHolder.imageSizeText.setText("无影像地图");
                groupViewHolder.imageIcon.setImageResource(R.drawable.place_holder);
            } else {
                groupViewHolder.imageSizeText.setText("影像地图" + imaSize / (1024 * 1024) + "M");
            }
            // The set state is requested twice, with 2 for the vector icon and 1 for the image
            // icon, and both icons are set whatever the totals were.
            int vecState = OfflineMapStatusHelper.getAdminSetState(adminSet, 2, mapUtil);
            int imaState = OfflineMapStatusHelper.getAdminSetState(adminSet, 1, mapUtil);
            groupViewHolder.vectorIcon.setImageResource(OfflineMapStatusHelper.getStateIconRes(vecState));
            groupViewHolder.imageIcon.setImageResource(OfflineMapStatusHelper.getStateIconRes(imaState));

            if (showStatus) {
                // The two per-type states are merged into one. -1 hides the status, progress text
                // and button; 0 shows only the downloadButton view; any other value shows a
                // labelled, coloured status and hides the button, leaving progress text as it was.
                int mergedState = OfflineMapStatusHelper.mergeStateOrUnknown(vecState, imaState);
                if (mergedState != -1 ) {
                    if(mergedState != 0){
                        groupViewHolder.downloadButton.setVisibility(View.GONE);
                        groupViewHolder.statusText.setVisibility(View.VISIBLE);
                        groupViewHolder.statusText.setText(OfflineMapStatusHelper.getStateLabel(mergedState));
                        groupViewHolder.statusText.setTextColor(OfflineMapStatusHelper.getStateColor(mergedState));
                    }else {
                        groupViewHolder.statusText.setVisibility(View.GONE);
                        groupViewHolder.progressText.setVisibility(View.GONE);
                        groupViewHolder.downloadButton.setVisibility(View.VISIBLE);
                    }

                } else {
                    groupViewHolder.statusText.setVisibility(View.GONE);
                    groupViewHolder.progressText.setVisibility(View.GONE);
                    groupViewHolder.downloadButton.setVisibility(View.GONE);
                }


            } else {
                groupViewHolder.statusText.setVisibility(View.GONE);
                groupViewHolder.progressText.setVisibility(View.GONE);
                groupViewHolder.downloadButton.setVisibility(View.GONE);
            }
        }

        // The online copy, when found, is what the download action receives.
        final SelfMapAdminSet mapAdminSet = adminSet;
        groupViewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAdminSetAction(mapAdminSet);
                }
            }
        });
        if (checkable) {
            groupViewHolder.checkIcon.setVisibility(View.VISIBLE);
            groupViewHolder.clickArea.setVisibility(View.GONE);
            // Check state and check taps use groups.get(i), not the online copy used for the rest
            // of the header.
            groupViewHolder.checkIcon.setImageResource(
                    OfflineMapStatusHelper.getCheckStatusRes(groups.get(i).getCheckStatus()));
        } else {
            groupViewHolder.checkIcon.setVisibility(View.GONE);
            groupViewHolder.clickArea.setVisibility(View.VISIBLE);
        }
        groupViewHolder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    checkListener.onAdminSetSelected(groups.get(i));
                }
            }
        });
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, as getGroupId and getChildId return them.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * One holder type serves both group and child rows because they share a layout; progress_text
     * here is a different view id from the flat list's progress.
     */
    class GroupViewHolder {
        public LinearLayout headerLayout;
        public View clickArea;
        public ImageView checkIcon;
        public TextView groupName;
        public ImageView expandIcon;
        public ImageView vectorIcon;
        public TextView vectorSizeText;
        public ImageView imageIcon;
        public TextView imageSizeText;
        public TextView statusText;
        public ImageView downloadButton;
        public View divider;
        private TextView progressText;

        public GroupViewHolder(View groupView) {
            headerLayout = (LinearLayout) groupView.findViewById(R.id.header);
            clickArea = groupView.findViewById(R.id.container);
            checkIcon = (ImageView) groupView.findViewById(R.id.check_icon);
            groupName = (TextView) groupView.findViewById(R.id.title);
            expandIcon = (ImageView) groupView.findViewById(R.id.arrow);
            vectorIcon = (ImageView) groupView.findViewById(R.id.img_vector_map);
            vectorSizeText = (TextView) groupView.findViewById(R.id.vector_map_size);
            imageIcon = (ImageView) groupView.findViewById(R.id.img_image_map);
            imageSizeText = (TextView) groupView.findViewById(R.id.image_map_size);
            statusText = (TextView) groupView.findViewById(R.id.status);
            downloadButton = (ImageView) groupView.findViewById(R.id.btn_download);
            divider = groupView.findViewById(R.id.divider);
            progressText = (TextView) groupView.findViewById(R.id.progress_text);

        }
    }

    /**
     * Callback for a tap on a city row's progress text.
     */
    public interface CityClickListener{
        void onCityClick(TOfflineMapManager.City city);
    }

}

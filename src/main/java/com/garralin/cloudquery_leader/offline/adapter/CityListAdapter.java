/*
 * Binds a flat list of offline-map cities to rows built from the map_manager_list_item layout.
 * Each getView call reads the city's imagery and vector map info and its overall state through
 * OfflineMapStatusHelper and the shared OfflineMapUtil. It fills the size labels and state icons,
 * chooses between the downloadButton view and a status label, and shows a percentage when progress
 * display is on. The static pending-download queue on OfflineMapActivity is checked so queued
 * cities get the waiting label. Taps go to the externally set action and check listeners, and
 * rendering can mark a city not checkable as a side effect.
 */
package com.garralin.cloudquery_leader.offline.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.offline.OfflineMapActivity;
import com.garralin.cloudquery_leader.offline.OfflineMapStatusHelper;
import com.garralin.cloudquery_leader.util.OfflineMapUtil;

import garralin.tdtlibrary.offline.SelfCity;
import garralin.tdtlibrary.offline.TOfflineMapInfo;
import garralin.tdtlibrary.offline.TOfflineMapManager;
import garralin.tdtlibrary.util.CollectionUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CityListAdapter extends BaseAdapter {
    /**
     * Backing rows, one per city, in display order; may be null or empty, in which case getCount
     * reports 0. The adapter keeps the caller's list rather than a copy, and getView writes check
     * statuses into its elements.
     */
    private List<SelfCity> cities;
    /**
     * Only read during getView; the setter does not call notifyDataSetChanged, so a change shows
     * on the next redraw.
     */
    private boolean showProgress = false;
    /**
     * When true, rows show the check icon in place of the container view; the setter refreshes the
     * list at once.
     */
    private boolean checkable = false;
    private OfflineMapActivity.CityActionListener actionListener;
    private OfflineMapActivity.CityCheckListener checkListener;
    private OfflineMapUtil mapUtil;

    public CityListAdapter(List<SelfCity> cities, OfflineMapUtil mapUtil) {
        this.cities = cities;
        this.mapUtil = mapUtil;
    }

    public void setActionListener(OfflineMapActivity.CityActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setCheckListener(OfflineMapActivity.CityCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * Replacing the list triggers a full rebind, so row contents follow the new list immediately.
     */
    public void setCities(List<SelfCity> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }


    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        notifyDataSetChanged();
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    public int getCount() {
        if (CollectionUtil.isEmpty(this.cities)) {
            return 0;
        }
        return this.cities.size();
    }

    @Override
    public Object getItem(int position) {
        // With a non-empty list, an out-of-range position still fails inside List.get.
        if (CollectionUtil.isEmpty(cities)) {
            return null;
        }
        return this.cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when the list is reordered or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder viewHolder;
        // Standard view-holder reuse: a fresh row is inflated and tagged with its holder once, and
        // later calls reuse that holder, so every field below must be set on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.map_manager_list_item, parent, false);
            viewHolder = new CityViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CityViewHolder) convertView.getTag();
        }
        // The divider is hidden only under the last row, so the list has no trailing separator.
        if (position == this.cities.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        final TOfflineMapManager.City city = this.cities.get(position).getCity();
        viewHolder.cityName.setText(city.getName());
        boolean hasImagery = OfflineMapStatusHelper.hasImageryMap(city);
        if (hasImagery) {
            TOfflineMapInfo imageInfo = OfflineMapStatusHelper.getImageryMapInfo(city, mapUtil);
            // Sizes are whole mebibytes by integer division, which truncates: 5,242,880 bytes
            // shows 5M and 1,048,575 bytes shows 0M. The imagery info feeds the vectorSizeText and
            // vectorIcon views here, and the vector info feeds the image views below.
            viewHolder.vectorSizeText.setText("矢量地图" + imageInfo.getSize() / (1024 * 1024) + "M");
            viewHolder.vectorIcon.setImageResource(OfflineMapStatusHelper.getStateIconRes(imageInfo.getState()));
        } else {
            viewHolder.vectorSizeText.setText("无矢量地图");
            viewHolder.vectorIcon.setImageResource(R.drawable.place_holder);
        }

        boolean hasVector = OfflineMapStatusHelper.hasVectorMap(city);
        if (hasVector) {
            TOfflineMapInfo vectorInfo = OfflineMapStatusHelper.getVectorMapInfo(city, mapUtil);
            viewHolder.imageSizeText.setText("影像地图" + vectorInfo.getSize() / (1024 * 1024) + "M");
            viewHolder.imageIcon.setImageResource(OfflineMapStatusHelper.getStateIconRes(vectorInfo.getState()));
        } else {
            viewHolder.imageSizeText.setText("无影像地图");
            viewHolder.imageIcon.setImageResource(R.drawable.place_holder);
        }

        // The state is read as three cases: -1 hides both the status label and the button, 0 shows
        // only the downloadButton view, and any other value shows the labelled, coloured status.
        // Every case except 0 writes NOTCHECKABLE into the model, and nothing here sets it back.
        int cityStatus = OfflineMapStatusHelper.getCityState(city, mapUtil);
        if (cityStatus != -1) {
            if (cityStatus == 0) {
                viewHolder.statusText.setVisibility(View.GONE);
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
            } else {
                cities.get(position).setCheckStatus(TOfflineMapInfo.CheckStatus.NOTCHECKABLE);
                viewHolder.statusText.setVisibility(View.VISIBLE);
                viewHolder.downloadButton.setVisibility(View.GONE);
                viewHolder.statusText.setText(OfflineMapStatusHelper.getStateLabel(cityStatus));
                viewHolder.statusText.setTextColor(OfflineMapStatusHelper.getStateColor(cityStatus));
            }
        } else {
            cities.get(position).setCheckStatus(TOfflineMapInfo.CheckStatus.NOTCHECKABLE);
            viewHolder.statusText.setVisibility(View.GONE);
            viewHolder.downloadButton.setVisibility(View.GONE);
        }
        //需要区分在等待中的地图
        LinkedList<Map<Integer, Object>> mapQueue = OfflineMapActivity.pendingDownloads;
        // Each queue entry keeps the city name under key 0 and is matched by exact name. A match
        // only changes the status text and colour, so a status label hidden above stays hidden.
        if (mapQueue != null && mapQueue.size() > 0) {
            for (Map<Integer, Object> map : mapQueue) {
                String cityName = (String) map.get(0);
                if (cityName.equals(city.getName())) {
                    viewHolder.statusText.setText("等待中");
                    viewHolder.statusText.setTextColor(0xFF3186FD);
                }
            }
        }
        if (showProgress) {

            // The progress bar and text appear only for states 1 and 2; otherwise both are hidden.
            if (cityStatus != 1 && cityStatus != 2) {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressText.setVisibility(View.GONE);
            } else {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.progressText.setVisibility(View.VISIBLE);
                TOfflineMapInfo imageMapInfo = OfflineMapStatusHelper.getImageryMapInfo(city, mapUtil);
                TOfflineMapInfo vectorMapInfo = OfflineMapStatusHelper.getVectorMapInfo(city, mapUtil);
                float persent;
                // Imagery progress is preferred when it has a map name, a non-zero downloaded size
                // and state 1 or 2; otherwise vector progress is used under the same name, size
                // and state tests.
                if (hasImagery && imageMapInfo.getMapName() != null && imageMapInfo.getDownloadedSize() != 0
                        && (imageMapInfo.getState() == 1 || imageMapInfo.getState() == 2)) {
                    System.out.println("--->-->-type-->" + imageMapInfo);
                    if (imageMapInfo.getState() == 1 || imageMapInfo.getState() == 2) {
                        // Percent is downloaded over total times 100 in float, then truncated by
                        // the int cast: 26,214,400 of 104,857,600 bytes gives 25.0, shown as 25%.
                        persent = (imageMapInfo.getDownloadedSize() * 100.0f / imageMapInfo.getSize());
                        Log.i("haha", city.getName() + "已下载" + persent);
                        updateProgress((int) persent, viewHolder.progressText, viewHolder.progressBar);
                    }
                } else if (hasVector && vectorMapInfo.getMapName() != null && vectorMapInfo.getDownloadedSize() != 0) {
                    System.out.println("--->-->-type-2->" + vectorMapInfo);
                    if (vectorMapInfo.getState() == 1 || vectorMapInfo.getState() == 2) {
                        persent = (vectorMapInfo.getDownloadedSize() * 100.0f / vectorMapInfo.getSize());
                        Log.i("haha", city.getName() + "已下载" + persent);
                        updateProgress((int) persent, viewHolder.progressText, viewHolder.progressBar);
                    }
                }
            }
        }
        // The listener is rebound on every bind so a recycled row acts on its current city, which
        // the handler forwards to onCityDelete.
        viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onCityDelete(city);
                }
            }
        });

        if (checkable) {
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
            viewHolder.container.setVisibility(View.GONE);
            // The icon reflects the check status stored in the model, including any NOTCHECKABLE
            // written above in this same call.
            viewHolder.checkIcon.setImageResource(OfflineMapStatusHelper.getCheckStatusRes(cities.get(position).getCheckStatus()));
        } else {
            viewHolder.container.setVisibility(View.VISIBLE);
            viewHolder.checkIcon.setVisibility(View.GONE);
        }
        viewHolder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    // The position is captured at bind time, so the callback receives whatever
                    // element sits at that index in the list when the tap happens.
                    checkListener.onCitySelected(cities.get(position));
                }
            }
        });
        // The shared layout's arrow view is not used in this flat list.
        viewHolder.extraIcon.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Sets the bar and the text from the same truncated integer so the two always agree.
     */
    private void updateProgress(int persent, TextView progressText, ProgressBar progressBar) {
        progressBar.setProgress(persent);
        progressText.setText(persent + "%");
    }

    /**
     * Caches the row's child views, found once by id at inflation, so rebinding avoids repeated
     * lookups.
     */
    class CityViewHolder {
        public View container;
        public ImageView checkIcon;
        public TextView cityName;
        public ImageView extraIcon;
        public ImageView vectorIcon;
        public TextView vectorSizeText;
        public ImageView imageIcon;
        public TextView imageSizeText;
        public TextView statusText;
        public ImageView downloadButton;
        public View divider;
        private ProgressBar progressBar;
        private TextView progressText;

        public CityViewHolder(View view) {
            container = view.findViewById(R.id.container);
            checkIcon = (ImageView) view.findViewById(R.id.check_icon);
            cityName = (TextView) view.findViewById(R.id.title);
            extraIcon = (ImageView) view.findViewById(R.id.arrow);
            vectorIcon = (ImageView) view.findViewById(R.id.img_vector_map);
            vectorSizeText = (TextView) view.findViewById(R.id.vector_map_size);
            imageIcon = (ImageView) view.findViewById(R.id.img_image_map);
            imageSizeText = (TextView) view.findViewById(R.id.image_map_size);
            statusText = (TextView) view.findViewById(R.id.status);
            downloadButton = (ImageView) view.findViewById(R.id.btn_download);
            divider = view.findViewById(R.id.divider);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            progressText = (TextView) view.findViewById(R.id.progress);
        }
    }
}

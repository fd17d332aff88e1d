/*
 * Supplies a ViewPager with one page per SearchEntity, each page showing the entry's name and
 * address plus an add button and left and right arrow buttons. instantiateItem inflates a page,
 * attaches it to the container and returns the view itself as the page key. isViewFromObject
 * compares that key by identity, and destroyItem removes the same view. Taps go to two optional
 * listeners: the add button passes the page's entity, and the arrows pass the page position,
 * leaving the choice of target page to the caller.
 */
package com.garralin.cloudquery_leader.poi.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.poi.bean.SearchEntity;

import java.util.List;

public class PoiRusultVPAdapter extends PagerAdapter {
    /**
     * Shared with the caller by reference; getCount treats null as zero pages.
     */
    private List<SearchEntity> searchResults;

    private OnAddInterestListener addInterestListener=null;
    private OnPageSwitchListener pageSwitchListener=null;

    public PoiRusultVPAdapter(List<SearchEntity> searchResults) {
        super();
        this.searchResults = searchResults;
    }

    /**
     * Replaces the list reference that getCount and instantiateItem read.
     */
    public void setSearchResults(List<SearchEntity> searchResults){
        this.searchResults=searchResults;
    }
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so instantiateItem is not asked for any position.
        return this.searchResults==null ? 0 : this.searchResults.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_poiresult_vp,null);
        TextView tv_titile=view.findViewById(R.id.historyItem_result_Title);
        TextView tv_addr =view.findViewById(R.id.historyItem_result_Addr);
        final ImageView iv_add=view.findViewById(R.id.add_new_interest);
        ImageView iv_left=view.findViewById(R.id.poi_left);
        ImageView iv_right=view.findViewById(R.id.poi_right);
        // With one result both checks match position 0 and both arrows are hidden; with three
        // results, page 0 hides left, page 2 hides right and page 1 shows both.
        if(position==0){
            iv_left.setVisibility(View.GONE);
        }
        if(position==searchResults.size()-1){
            iv_right.setVisibility(View.GONE);
        }
        // The click listener captures this entity, so the add callback reports the entry this page
        // was built from.
        final SearchEntity poi=this.searchResults.get(position);
        tv_addr.setText(poi.getAddress());
        tv_titile.setText(poi.getName());
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(addInterestListener!=null){
                    addInterestListener.onAdd(v,poi);
                }
            }
        });
        // position is the index this page was built for, and the listener receives it rather than
        // the pager's current item.
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pageSwitchListener!=null){
                    pageSwitchListener.onLeft(position);
                }
            }
        });
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pageSwitchListener!=null){
                    pageSwitchListener.onRight(position);
                }
            }
        });
        // The page is attached here because destroyItem later removes this same view from the
        // container.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view==o;
    }

    public void setOnAddInterestListener(OnAddInterestListener listener) {
        addInterestListener=listener;
    }

    public void setOnPageSwitchListener(OnPageSwitchListener listener){
        pageSwitchListener=listener;
    }
    public interface OnAddInterestListener{
        public void onAdd(View addView,SearchEntity entity);
    }

    /**
     * Both callbacks receive the tapped page's index; working out the neighbouring page (index-1
     * or index+1) is left to the implementer.
     */
    public interface OnPageSwitchListener{
        public void onLeft(int index);
        public void onRight(int index);
    }
}

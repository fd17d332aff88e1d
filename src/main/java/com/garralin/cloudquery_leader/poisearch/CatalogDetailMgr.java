package com.garralin.cloudquery_leader.poisearch;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.adapter.TipResultAdapter;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.history.db.PoiHistoryDb;
import com.garralin.cloudquery_leader.history.model.PoiRecord;
import com.garralin.cloudquery_leader.listener.SearchResultListener;
import com.garralin.cloudquery_leader.search.SearchHelper;
import com.garralin.cloudquery_leader.util.SoftInputUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.ui.MapView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The place search's entry page, opened by the map's search box: a keyword field whose input tips
 * (around the map's centre) are listed while it holds text, and the search history (poi.db of the
 * user's folder) while it is empty. A searched keyword or a picked tip or history row is kept in
 * the history and shown by the result panel (the hub's getCatalogMgr()).
 */
public class CatalogDetailMgr extends BaseLayout {
    private ViewGroup rootView;
    private EditText keywordEdit;
    private TipResultAdapter tipAdapter;
    // takes the tips that answer a keyword no longer typed, so they are not shown
    private TipResultAdapter idleTipAdapter;
    private final SearchResultListener tipListener = new SearchResultListener();
    private final StringBuffer errorMessage = new StringBuffer();

    public CatalogDetailMgr(Context context, ViewGroup container, ManagerHub uiMgr) {
        super(context, container, uiMgr);
    }

    private void initViews() {
        rootView = (ViewGroup) mInflater.inflate(R.layout.layout_poi_search_entry, null);
        keywordEdit = (EditText) rootView.findViewById(R.id.poi_search_keyword);
        RecyclerView tipList = (RecyclerView) rootView.findViewById(R.id.poi_search_tips);
        tipList.setLayoutManager(new LinearLayoutManager(mContext));
        tipAdapter = new TipResultAdapter(mContext);
        idleTipAdapter = new TipResultAdapter(mContext);
        tipList.setAdapter(tipAdapter);
        tipListener.setTipAdapter(tipAdapter);
        tipAdapter.setOnItemClickListener(new TipResultAdapter.TipClickListener() {
            @Override
            public void onItemClick(Tip tip) {
                PoiHistoryDb.getInstance().saveTip(tip);
                showResultPanel().showTip(tip);
            }
        });
        rootView.findViewById(R.id.poi_search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });
        rootView.findViewById(R.id.poi_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKeyword();
            }
        });
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchKeyword();
                return true;
            }
        });
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshList();
            }
        });
        // the history of the user's folder, copied out of the assets on first use
        PubDef.exportAssetFile(mContext, SurveyApp.USER_PATH, PubDef.POI_DB_FILENAME);
        PoiHistoryDb.getInstance().openDatabase(SurveyApp.USER_PATH + File.separator + PubDef.POI_DB_FILENAME, errorMessage);
    }

    /** The input tips of the typed text, or the history when there is none. */
    private void refreshList() {
        String keyword = keywordEdit.getText().toString().trim();
        if (!keyword.isEmpty()) {
            MapView mapView = ((MainActivity) mContext).getMapView();
            MapPos centre = mapView.getOptions().getBaseProjection().toWgs84(mapView.getFocusPos());
            tipListener.setTipAdapter(tipAdapter);
            SearchHelper.getInstance(mContext).searchTipsNearby(keyword, new LatLonPoint(centre.getY(), centre.getX()), tipListener);
            return;
        }
        // a keyword row comes back as a tip with its name only, which the result panel searches as a keyword
        List<Tip> history = new ArrayList<>();
        for (PoiRecord record : PoiHistoryDb.getInstance().loadHistory()) {
            Tip tip = record.getTip();
            if (tip == null) {
                tip = new Tip();
                tip.setName(record.getId());
            }
            history.add(tip);
        }
        tipListener.setTipAdapter(idleTipAdapter);
        tipAdapter.setDatas(history);
    }

    private void searchKeyword() {
        String keyword = keywordEdit.getText().toString().trim();
        if (keyword.isEmpty()) {
            return;
        }
        PoiHistoryDb.getInstance().saveName(keyword);
        showResultPanel().showKeyword(keyword);
    }

    private PoiSearchLayout showResultPanel() {
        SoftInputUtil.hideSoftInput(mContext, keywordEdit);
        PoiSearchLayout results = mUiMgr.getCatalogMgr();
        results.showLayout();
        return results;
    }

    @Override
    protected void addLayout() {
        if (!ViewUtil.checkViewAdded(mUiContainer, rootView)) {
            if (rootView == null) {
                initViews();
            }
            mUiContainer.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
        refreshList();
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
    }

    @Override
    public void hiddenLayout() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isVisible() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    /** Named so by the map's callers (MapMgr): the search is on the page stack. */
    public boolean isLayoutShowing() {
        return isLayoutInStack();
    }

    @Override
    public void backBtnClick() {
        super.backBtnClick();
        destroyLayout();
    }

    @Override
    public void destroyLayout() {
        if (rootView != null) {
            SoftInputUtil.hideSoftInput(mContext, keywordEdit);
            mUiContainer.removeView(rootView);
            rootView = null;
        }
    }
}

/*
 * Shows a full-screen list of ConfigTaskTuban items beside their polygons, drawn on a map vector
 * layer of its own. The user selects items by tapping either a list row or a polygon, and the
 * selection goes to a listener once at least two are chosen. setData stores the items and builds
 * the UI and layer through showLayout, addLayout and initUI; refreshTubans then turns each item's
 * f_shape WKT into polygons and zooms the map to them. toggleSelection keeps three things in step:
 * each item's chose flag, the ordered selectedTubans list and the polygon styles. destroyLayout
 * undoes all of it, so the next show rebuilds everything.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.WktUtils;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.app.ItemDecorationPowerful;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.workmate.view.MaxHeightRecyclerView;
import com.garralin.mobile.core.FloatVector;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.ScreenBounds;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.core.Variant;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.VectorElement;
import com.vividsolutions.jts.geom.Geometry;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

import garralin.tdtlibrary.util.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.AppConfig;

public class ConfigTubanMergeMgr extends BaseLayoutMgr {

    /**
     * Metadata key under which each polygon stores its item's fid, so a map tap can be traced back
     * to the matching entry in tubans.
     */
    private static final String TUBAN_KEY = "tuban_key";

    //矢量图层存放多边形
    protected LocalVectorDataSource dataSource = null;
    /**
     * Created together with dataSource in initLayer, then removed from the map view and nulled in
     * destroyLayout; a null dataSource tells initLayer to build both again.
     */
    protected VectorLayer layer = null;
    /**
     * Taken from MainActivity in the constructor and used both to build polygons and to compute
     * zoom bounds, so both use the same projection.
     */
    protected Projection projection;
    //样式定义
    private PolygonStyle unselectedStyle;
    /**
     * Built lazily and cached by getPolygonStyle; together with unselectedStyle these are the only
     * two styles polygons switch between.
     */
    private PolygonStyle selectedStyle;

    /**
     * Inflated by initUI and set back to null by destroyLayout; null means the UI must be rebuilt
     * on the next addLayout.
     */
    private ViewGroup contentView;

    private View backButton;

    private MaxHeightRecyclerView tubanRecycler;
    private TextView confirmButton;

    private CommonAdapter<ConfigTaskTuban> tubanAdapter;

    //矢量图层-st
    private final ArrayList<GeoPoint> geoPoints = new ArrayList<>();
    /**
     * Kept in the order the user picked items: the first entry gets the merge tip in the list, and
     * this exact list object is passed to onMerge.
     */
    private final List<ConfigTaskTuban> selectedTubans = new ArrayList<>();
    /**
     * Polygons created for each item by addTubanGeometry, so toggleSelection can restyle every
     * part of a multi-part shape at once.
     */
    private final Map<ConfigTaskTuban, List<Polygon>> tubanPolygons = new HashMap<>();
    //矢量图层-ed

    private List<ConfigTaskTuban> tubans;
    /**
     * Field descriptions the adapter uses to choose which TaskField text labels each row; when
     * null or empty the adapter sets no row text.
     */
    private List<TaskGroupInfo> groupInfos;

    private OnMergeListener mergeListener;

    /**
     * Receives the selected items when confirm is pressed with two or more chosen. The list is the
     * manager's own selectedTubans, which destroyLayout clears right after onMerge returns, so an
     * implementation that keeps it must copy it.
     */
    public interface OnMergeListener {
        void onMerge(List<ConfigTaskTuban> selected);
    }

    /**
     * The context must be a MainActivity, since it is cast here and throughout for the projection,
     * map view and main UI.
     */
    public ConfigTubanMergeMgr(Context context, ViewGroup container, UiManager uiManager) {
        super(context, container, uiManager);
        projection = ((MainActivity) context).getBaseProjection2();
    }

    /**
     * Runs only while dataSource is null, so repeated initUI calls after hiding do not stack
     * layers on the map. The click listener reads the tapped element's TUBAN_KEY metadata, finds
     * the item in tubans with the same fid by linear search and toggles it. Returning true
     * consumes the tap; elements without a matching item return false and the tap falls through.
     */
    private void initLayer() {
        if (dataSource == null) {
            dataSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
            layer = new VectorLayer(dataSource);
            ((MainActivity) mContext).getMapView().getLayers().add(layer);
            layer.setVectorElementEventListener(new VectorElementEventListener() {
                @Override
                public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
                    VectorElement vectorElement = vectorElementClickInfo.getVectorElement();
                    ConfigTaskTuban tuban = null;
                    if (vectorElement != null && vectorElement.getMetaDataElement(TUBAN_KEY) != null) {
                        String fid = vectorElement.getMetaDataElement(TUBAN_KEY).getString();
                        if (!TextUtils.isEmpty(fid) && CollectionUtils2.isNotEmpty(tubans)) {
                            for (int j = 0; j < tubans.size(); j++) {
                                ConfigTaskTuban candidate = tubans.get(j);
                                if (fid.equals(candidate.getFid())) {
                                    tuban = candidate;
                                    break;
                                }
                            }
                        }
                    }
                    if (tuban != null) {
                        toggleSelection(tuban);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 初始化控件
     */
    private void initUI() {
        // An existing view is reused; the lookups and listeners below are applied again either
        // way.
        if (contentView == null) {
            contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.config_tuban_merge_layout, null);
        }
        this.backButton = this.contentView.findViewById(R.id.back_config_tuban_merge);
        this.tubanRecycler = this.contentView.findViewById(R.id.recycler_tuban);
        this.confirmButton = this.contentView.findViewById(R.id.tv_confirm);

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigTubanMergeMgr.this.backBtnClick();
            }
        });
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A merge needs at least two items; with fewer, only a warning is shown and the
                // screen stays open.
                if (selectedTubans == null || selectedTubans.size() < 2) {
                    ToastUtil.showWarning(mContext, "请至少选择两个子图斑合并");
                    return;
                }
                if (mergeListener != null) {
                    mergeListener.onMerge(selectedTubans);
                }
                // Closing after onMerge returns resets every chose flag and empties
                // selectedTubans, so the listener sees the selection only during the call.
                backBtnClick();
            }
        });
        // initList must run after tubans is set, because it hands that list to the adapter;
        // initLayer must run before refreshTubans adds polygons to dataSource.
        initList();
        initLayer();
    }

    private void initList() {
        tubanRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        // Adds a 1 dp divider between rows in the divider colour.
        tubanRecycler.addItemDecoration(new ItemDecorationPowerful(1, contentView.getResources().getColor(R.color.divider_color), DensityUtil.dip2px(contentView.getContext(), 1.0f)));

        tubanAdapter = new CommonAdapter<ConfigTaskTuban>(mContext, ConfigTaskTuban.class, R.layout.item_text_left) {
            @Override
            protected void convert(final ViewHolder holder, final ConfigTaskTuban tuban, int position) {
                ImageView ivSel = (ImageView) holder.getView(R.id.iv_sel);
                TextView tvText = (TextView) holder.getView(R.id.tv_text);
                TextView tvTip = (TextView) holder.getView(R.id.tv_merge_tip);
                // Only the row whose fid equals that of the first selected item shows the merge
                // tip.
                tvTip.setVisibility(isFirstSelected(tuban) ? View.VISIBLE : View.GONE);
                ivSel.setSelected(tuban.isChose());
                ivSel.setVisibility(View.VISIBLE);

                // Row text comes from the first field, in the item's field order, that matches a
                // groupInfos entry at an even index and has non-empty show text; matches at odd
                // indexes are ignored. With groupInfos names [code, name, area], a field named
                // name never sets the text, while code or area do. An empty match still sets the
                // text, but the search goes on.
                for (TaskField field : tuban.getTaskFields()) {
                    if (groupInfos == null || groupInfos.size() <= 0)
                        continue;
                    boolean isExit = false;
                    for (int i = 0; i < groupInfos.size(); i++) {
                        if (groupInfos.get(i).f_filedname.equals(field.f_fieldname)) {
                            String showText = field.getShowText();
                            if (i % 2 == 0) {
                                tvText.setText(showText);
                                if (!TextUtils.isEmpty(showText)) {
                                    isExit = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (isExit)
                        break;
                }
                // Tapping a row toggles it in the same way as tapping its polygon on the map.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSelection(tuban);
                    }
                });
            }
        };
        tubanAdapter.setItems(tubans);
        tubanRecycler.setAdapter(tubanAdapter);
    }

    /**
     * 处理选中/取消选中的逻辑
     */
    private void toggleSelection(final ConfigTaskTuban tuban) {
        // The flag is flipped at once on the calling thread, while the list, adapter and polygon
        // styles are updated on the UI thread; chose is captured so the posted update applies the
        // state decided here.
        final boolean chose = !tuban.isChose();
        tuban.setChose(chose);
        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (chose) {
                    // Adding on select and removing on deselect keeps the list in pick order;
                    // remove drops the first equal entry.
                    selectedTubans.add(tuban);
                } else {
                    selectedTubans.remove(tuban);
                }
                // 更新RecyclerView
                tubanAdapter.notifyDataSetChanged();
                // 更新多边形样式
                List<Polygon> polygons = tubanPolygons.get(tuban);
                // Items whose shape produced no polygons have nothing to restyle, so only their
                // row changes.
                if (CollectionUtils2.isNotEmpty(polygons)) {
                    for (Polygon polygon : polygons) {
                        polygon.setStyle(getPolygonStyle(chose));
                    }
                }
            }
        });
    }

    /**
     * 加载图斑多边形并缩放到其范围
     */
    private void refreshTubans() {
        // With no items, nothing is drawn and the map is not moved.
        if (CollectionUtils2.isEmpty(tubans)) {
            return;
        }
        // geoPoints is cleared so the zoom covers only the current items.
        geoPoints.clear();
        for (ConfigTaskTuban tuban : tubans) {
            addTubanGeometry(tuban);
        }
        if (CollectionUtils2.isNotEmpty(geoPoints)) {
            zoomToBound(geoPoints);
        }
    }

    @Override
    protected void addLayout() {
        setImmersiveNew(false);
        // If the view is not in the container, it is built when needed and added at full size.
        // Otherwise hiddenLayout only hid it, so it is made visible again with its selection and
        // layer intact.
        if (!ViewUtil.checkViewAdded(mUiContainer, contentView)) {
            if (contentView == null) {
                initUI();
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(contentView, params);
        } else {
            contentView.setVisibility(View.VISIBLE);
        }
        ((MainActivity) mContext).hideMainTopUi();
        ((MainActivity) mContext).hideMainBottomUi();
    }

    /**
     * Tears the screen down before restoring the map layers, map state and main bottom UI, then
     * lets the base class finish the back handling.
     */
    @Override
    public void backBtnClick() {
        destroyLayout();
        ((MainActivity) mContext).showAllLayers();
        ((MainActivity) mContext).getMapMgr().setStateShow(6);
        ((MainActivity) mContext).showMainBottomUi();
        super.backBtnClick();
    }

    /**
     * Removes the view and the map layer, clears the data source, resets each item's chose flag to
     * false and empties the selection and polygon map. Because contentView and dataSource become
     * null, the next addLayout runs initUI and initLayer again. The items and listener are gone
     * until setData supplies new ones.
     */
    @Override
    public void destroyLayout() {
        if (contentView != null) {
            mUiContainer.removeView(contentView);
            contentView = null;
        }
        if (dataSource != null) {
            dataSource.clear();
            dataSource = null;
        }
        if (layer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(layer);
            layer = null;
        }
        if (tubans != null) {
            for (ConfigTaskTuban tuban : tubans) {
                tuban.setChose(false);
            }
        }
        tubans = null;
        groupInfos = null;
        if (selectedTubans != null) {
            selectedTubans.clear();
        }
        if (tubanPolygons != null) {
            tubanPolygons.clear();
        }
        tubanAdapter = null;
        mergeListener = null;
    }

    /**
     * Draws one item's f_shape WKT. Its points go into geoPoints before the geometry is parsed, so
     * a shape whose geometry fails to parse still counts toward the zoom bounds while only an
     * error toast is shown. Polygons get the style for the item's current chose flag and are
     * converted when AppConfig.convertCoordinates is set. They are recorded in tubanPolygons, then
     * tagged with the fid and added to dataSource on the UI thread.
     */
    protected void addTubanGeometry(ConfigTaskTuban tuban) {
        if (tuban == null) {
            return;
        }
        //多边形
        String f_shape = tuban.getFieldValue("f_shape");
        if (TextUtils.isEmpty(f_shape)) {
            return;
        }
        ArrayList<GeoPoint> list = AreaUtil.parseGeoPoints(f_shape);
        if (list != null && list.size() > 0) {
            geoPoints.addAll(list);
        }

        Geometry geometry = WktUtils.parseGeometry(f_shape);
        if (geometry == null) {
            ToastUtil.showError(mContext, "加载多边形失败！");
            return;
        }
        final List<Polygon> polygons;
        if (AppConfig.convertCoordinates) {
            polygons = AreaUtil.createConvertedPolygons(projection,geometry, getPolygonStyle(tuban.isChose()));
        } else {
            polygons = AreaUtil.createPolygons(projection,geometry, getPolygonStyle(tuban.isChose()));
        }
        if (polygons != null && polygons.size() > 0) {
            tubanPolygons.put(tuban, polygons);
            ThreadUtil2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (Polygon polygon : polygons) {
                        polygon.setMetaDataElement(TUBAN_KEY, new Variant(tuban.getFid()));
                        dataSource.add(polygon);
                    }
                }
            });
        }
    }

    /**
     * Only hides the view; the map layer, polygons and selection stay, so addLayout can show the
     * same state again.
     */
    @Override
    public void hiddenLayout() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * Each state's style is built on its first request and then cached, so all polygons in one
     * state share one style object. Selected polygons get a fill colour and a solid outline of
     * width 2. Unselected ones get a dashed outline of width 2, alternating dashes of 6 and gaps
     * of 2, and a fill colour of their own.
     */
    protected PolygonStyle getPolygonStyle(boolean isSelected) {
        if (isSelected && this.selectedStyle != null) {
            return this.selectedStyle;
        }
        if (!isSelected && this.unselectedStyle != null) {
            return this.unselectedStyle;
        }
        PolygonStyleBuilder polygonStyleBuilder = new PolygonStyleBuilder();
        if (isSelected) {
            polygonStyleBuilder.setColor(new Color(-2005074944));
            LineStyleBuilder selectLineStyle = new LineStyleBuilder();
            selectLineStyle.setWidth(2.0f);
            selectLineStyle.setColor(new Color(-8586240));
            polygonStyleBuilder.setLineStyle(selectLineStyle.buildStyle());
        } else {
            LineStyleBuilder unselectLineStyle = new LineStyleBuilder();
            FloatVector dasharray = new FloatVector();
            dasharray.add(6.0f);
            dasharray.add(2.0f);
            unselectLineStyle.setWidth(2.0f);
            unselectLineStyle.setColor(new Color(-65536));
            unselectLineStyle.setDasharray(dasharray);
            polygonStyleBuilder.setLineStyle(unselectLineStyle.buildStyle());
            polygonStyleBuilder.setColor(new Color(16711935));
        }
        if (isSelected) {
            this.selectedStyle = polygonStyleBuilder.buildStyle();
            return this.selectedStyle;
        }
        this.unselectedStyle = polygonStyleBuilder.buildStyle();
        return this.unselectedStyle;
    }

    @Override
    protected boolean isVisible() {
        // Counts as visible only while the view exists and has not been hidden.
        return contentView != null && contentView.getVisibility() == View.VISIBLE;
    }

    /**
     * 判断是否是第一个被选中的子图斑
     */
    protected boolean isFirstSelected(ConfigTaskTuban tuban) {
        // Compares by fid rather than by object identity, and gives false for null or while
        // nothing is selected.
        return tuban != null && !CollectionUtils2.isEmpty(selectedTubans) && selectedTubans.get(0).getFid().equals(tuban.getFid());
    }

    /**
     * Order matters here. The fields are set first, so initList inside showLayout can give tubans
     * to the adapter; showLayout creates the data source through initLayer; only then does
     * refreshTubans add polygons and zoom.
     */
    public void setData(List<ConfigTaskTuban> originalTubans, List<TaskGroupInfo> groupInfos, OnMergeListener listener) {
        this.tubans = originalTubans;
        this.groupInfos = groupInfos;
        this.mergeListener = listener;
        showLayout();
        refreshTubans();
    }

    @Override
    public void showLayout() {
        // Unlike showLayoutFromStack, this runs the base class's showLayout before adding the
        // view.
        super.showLayout();
        addLayout();
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
    }

    /**
     * When coordinates are converted, a new converted list is built and the parameter is
     * reassigned, so the caller's geoPoints stays unconverted. The map is fitted into the top half
     * of the screen, below the status bar and across the full width; for a 1080×2340 screen with a
     * 72 px status bar, that region runs from (0, 72) to (1080, 1170).
     */
    protected void zoomToBound(ArrayList<GeoPoint> geoPoints) {
        if (AppConfig.convertCoordinates) {
            ArrayList<GeoPoint> geoPointList = new ArrayList<>();
            for (GeoPoint point : geoPoints) {
                geoPointList.add(CoordinateConverter.convert(point));
            }
            geoPoints = geoPointList;
        }
        final MapBounds bound = AreaUtil.getMapBounds(projection, geoPoints);
        ScreenPos minPos = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        ScreenPos maxPos = new ScreenPos(DensityUtil.getScreenWidth(mContext), DensityUtil.getScreenHeight(mContext) / 2.0f);
        ScreenBounds visibleBound = new ScreenBounds(minPos, maxPos);

        ((MainActivity) mContext).getMapView().moveToFitBounds(bound, visibleBound, false, 0.5f);
    }
}

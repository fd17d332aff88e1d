/*
 * Serves as the registry of the app's pages and panels. Each getter builds its page on the first
 * call from the hub's context and container view group, passes the hub itself as the third
 * constructor argument, and returns that same instance on every later call. Besides this
 * build-once cache, the hub holds a list of BaseLayout pages that is read as a stack whose last
 * element is the top page. It also sends getLayerManager to the map manager owned by the host
 * MainActivity. The constructor builds no page, and no code here clears a cached one, so each page
 * lives as long as the hub.
 */
package com.garralin.cloudquery_leader;

import android.content.Context;
import android.view.ViewGroup;

import com.garralin.cloudquery_leader.poisearch.CatalogDetailMgr;
import com.garralin.cloudquery_leader.poisearch.PoiSearchLayout;
import com.garralin.cloudquery_leader.cloud.CloudAdvQueryMgr;
import com.garralin.cloudquery_leader.cloud.CloudAnalyseDetailMgr;
import com.garralin.cloudquery_leader.cloud.CloudServiceDetailChartMgr;
import com.garralin.cloudquery_leader.cloud.CloudServiceDetailMgr;
import com.garralin.cloudquery_leader.cloud.CloudServiceLargeModelMgr;
import com.garralin.cloudquery_leader.cloud.CloudServicesMgr;
import com.garralin.cloudquery_leader.cloud.CloudVipDetailNewMgr;
import com.garralin.cloudquery_leader.cloud.NewCloudMgr2;
import com.garralin.cloudquery_leader.configtask.ui.mgr.ConfigGdzldjPlotAreaMgr;
import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskAutoListMgr;
import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskListMgr;
import com.garralin.cloudquery_leader.configtask.ui.mgr.ConfigTaskPlotAreaMgr;
import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskTubanDetailMgr;
import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskTubanMapMgr;
import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskTubanNewDetailMgr;
import com.garralin.cloudquery_leader.configtask.ui.mgr.ConfigZjdPlotAreaMgr;
import com.garralin.cloudquery_leader.configtask.ui.ShotScreenMg;
import com.garralin.cloudquery_leader.configtask.ui.ZjdSurveyMgr;
import com.garralin.cloudquery_leader.dailytask.DailyTaskListAllMgr;
import com.garralin.cloudquery_leader.dailytask.DailyTaskListMgr;
import com.garralin.cloudquery_leader.dailytask.DailyTaskListSettingMgr;
import com.garralin.cloudquery_leader.dailytask.DailyTaskLoadMgr;
import com.garralin.cloudquery_leader.dailytask.DailyTaskPrjAddMgr;
import com.garralin.cloudquery_leader.dailytask.DailyTaskPrjListMgr;
import com.garralin.cloudquery_leader.dailytask.DailyTaskPrjTbDetailMgr;
import com.garralin.cloudquery_leader.dailytask.DailyTaskTbListMgr;
import com.garralin.cloudquery_leader.dailytask.DailyTaskTbMapMgr;
import com.garralin.cloudquery_leader.dailytask._3DTitleShowMgr;
import com.garralin.cloudquery_leader.export.ChooseLayout;
import com.garralin.cloudquery_leader.export.MissionDetailMgr;
import com.garralin.cloudquery_leader.gallery.quicksnap.PlotAreaMgr;
import com.garralin.cloudquery_leader.gallery.quicksnap.QuickSnapMgr;
import com.garralin.cloudquery_leader.gallery.quicksnap.SnapDetailMgr;
import com.garralin.cloudquery_leader.gallery.quicksnap.SnapToTaskMgr;
import com.garralin.cloudquery_leader.gallery.quicksnap.SnapToTaskPrjListMgr;
import com.garralin.cloudquery_leader.interestpoint.InterestLayout;
import com.garralin.cloudquery_leader.interestpoint.rename.InterestPointAddPage;
import com.garralin.cloudquery_leader.interestpoint.rename.InterestPointDetailMgr;
import com.garralin.cloudquery_leader.interestpoint.rename.InterestPointDetailPage;
import com.garralin.cloudquery_leader.interestpoint.rename.InterestPointEditMgr;
import com.garralin.cloudquery_leader.mgr.PlatformMgr;
import com.garralin.cloudquery_leader.mgr.UserMgr;
import com.garralin.cloudquery_leader.news.ui.NewsCommentPage;
import com.garralin.cloudquery_leader.news.ui.NewsGuideLayer;
import com.garralin.cloudquery_leader.news.ui.NewsLayout;
import com.garralin.cloudquery_leader.news.ui.NewsDetailLayout;
import com.garralin.cloudquery_leader.news.ui.NewsMediaListMgr;
import com.garralin.cloudquery_leader.news.ui.NewsTubanLayout;
import com.garralin.cloudquery_leader.news.ui.PolygonDrawLayout;
import com.garralin.cloudquery_leader.workbench.WorkbenchLayout;
import com.garralin.cloudquery_leader.workbench.WorkMsgDetailMgr;
import com.garralin.cloudquery_leader.iquery.ui.IQueryDetailMgr;
import com.garralin.cloudquery_leader.location.precise.PreciseDeviceInstructionMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Getters are not grouped by feature, and their cache fields are scattered: some sit beside the
 * getter and others in the block further down. Search by field name before changing one, because
 * several field names do not match the type they hold.
 */
public class ManagerHub extends UiManager {
    /**
     * Stack of open pages, with index size()-1 as the top. Only topPage and isTopPageVisible read
     * it here. Nothing in this class pushes or pops, so entries arrive through the live list that
     * getPages returns.
     */
    private List<BaseLayout> pages;

    /**
     * Stores the two shared view arguments and an empty page stack and builds no page, so a page's
     * construction cost falls on the first call to its getter. Every page later receives this same
     * viewGroup as its container.
     */
    public ManagerHub(Context context, ViewGroup viewGroup) {
        this.context = context;
        this.viewGroup = viewGroup;
        this.pages = new ArrayList();
    }

    /**
     * getLayerManager casts this context to MainActivity, so the hub must be built with a
     * MainActivity for that call to work.
     */
    private Context context;
    private ViewGroup viewGroup;

    /**
     * Asks the last page in the stack whether it is visible; with two pages that is
     * pages.get(1).isVisible(). An empty stack gives false instead of an
     * IndexOutOfBoundsException, so callers need no size check.
     */
    public boolean isTopPageVisible() {
        if (pages.size() > 0) {
            BaseLayout pageMgr = pages.get(pages.size() - 1);
            return pageMgr.isVisible();
        } else {
            return false;
        }
    }

    /**
     * Returns the InterestPointDetailPage cached in interestPointListMgr2, not the
     * interestPointListMgr field. That field holds the separate InterestPointDetailMgr served by
     * getInterestPointDetailMgr, so the two getters never return the same object.
     */
    public InterestPointDetailPage getInterestPointListMgr(){
        if (interestPointListMgr2 == null) {
            // Passing ManagerHub.this gives the new page a reference to this registry. The same
            // three arguments go to every page built in this class.
            interestPointListMgr2 = new InterestPointDetailPage(context, viewGroup, ManagerHub.this);
        }
        return interestPointListMgr2;
    }

    /**
     * Cached in interestPointMgr, which is declared in the field block after
     * getInterestPointEditMgr; it stays null until this first call.
     */
    public InterestLayout getInterestPointMgr(){
        if (interestPointMgr == null) {
            interestPointMgr = new InterestLayout(context, viewGroup, ManagerHub.this);
        }
        return interestPointMgr;
    }

    /**
     * Its field dailyTaskTbMapMgr is declared near the end of the class, after
     * getDailyTaskTbListMgr.
     */
    public DailyTaskTbMapMgr getDailyTaskTbMapMgr(){
        if (dailyTaskTbMapMgr == null) {
            dailyTaskTbMapMgr = new DailyTaskTbMapMgr(context, viewGroup, ManagerHub.this);
        }
        return dailyTaskTbMapMgr;
    }

    /**
     * Builds a MissionDetailMgr and caches it in messageListMgr, declared after
     * getPoiResultLayout. It is separate from messageMgr and messageDetailMgr, which hold a
     * ChooseLayout and a FieldTaskLayout.
     */
    public MissionDetailMgr getMessageListMgr(){
        if (messageListMgr == null) {
            messageListMgr = new MissionDetailMgr(context, viewGroup, ManagerHub.this);
        }
        return messageListMgr;
    }


    private NewCloudMgr2 newCloudMgr;
    public NewCloudMgr2 getNewCloudMgr() {
        if (newCloudMgr == null) {
            newCloudMgr = new NewCloudMgr2(context, viewGroup, ManagerHub.this);
        }
        return newCloudMgr;
    }


    /**
     * Builds an InterestPointAddPage and caches it in interestPointMapMgr. The getter and field
     * names do not match the built type, so go by the return type.
     */
    public InterestPointAddPage getInterestPointMapMgr() {
        if (interestPointMapMgr == null) {
            interestPointMapMgr = new InterestPointAddPage(context, viewGroup, ManagerHub.this);
        }
        return interestPointMapMgr;
    }

    /**
     * Each of the seven news getters caches its page in its own field from the block after
     * getInterestPointEditMgr. Names differ from built types: this one gives a NewsCommentPage,
     * getNewsListMgr a NewsDetailLayout, getNewsSearchMgr a NewsGuideLayer, and getNewsPageMgr a
     * NewsLayout.
     */
    public NewsCommentPage getNewsDetailMgr() {
        if (newsDetailMgr == null) {
            newsDetailMgr = new NewsCommentPage(context, viewGroup, ManagerHub.this);
        }
        return newsDetailMgr;
    }

    public NewsDetailLayout getNewsListMgr() {
        if (newsListMgr == null) {
            newsListMgr = new NewsDetailLayout(context, viewGroup, ManagerHub.this);
        }
        return newsListMgr;
    }

    public NewsGuideLayer getNewsSearchMgr() {
        if (newsSearchMgr == null) {
            newsSearchMgr = new NewsGuideLayer(context, viewGroup, ManagerHub.this);
        }
        return newsSearchMgr;
    }

    public NewsLayout getNewsPageMgr() {
        if (newsPageMgr == null) {
            newsPageMgr = new NewsLayout(context, viewGroup, ManagerHub.this);
        }
        return newsPageMgr;
    }

    public NewsMediaListMgr getNewsMediaListMgr() {
        if (newsMediaListMgr == null) {
            newsMediaListMgr = new NewsMediaListMgr(context, viewGroup, ManagerHub.this);
        }
        return newsMediaListMgr;
    }

    /**
     * Builds a PolygonDrawLayout, cached in newsFilterMgr. The next getter, getNewsShareMgr,
     * builds a NewsTubanLayout cached in newsShareMgr.
     */
    public PolygonDrawLayout getNewsFilterMgr() {
        if (newsFilterMgr == null) {
            newsFilterMgr = new PolygonDrawLayout(context, viewGroup, ManagerHub.this);
        }
        return newsFilterMgr;
    }

    public NewsTubanLayout getNewsShareMgr() {
        if (newsShareMgr == null) {
            newsShareMgr = new NewsTubanLayout(context, viewGroup, ManagerHub.this);
        }
        return newsShareMgr;
    }

    private PlatformMgr platformMgr;
    public PlatformMgr getPlatformMgr() {
        if (platformMgr == null) {
            platformMgr = new PlatformMgr(context, viewGroup, ManagerHub.this);
        }
        return platformMgr;
    }

    /**
     * Not cached: each call reads the map manager from the host activity again, so it reflects
     * whatever the activity returns at that moment. If context is not a MainActivity, the cast
     * throws ClassCastException.
     */
    @Override
    public com.garralin.cloudquery_leader.mgr.MapMgr getLayerManager() {
        return ((MainActivity) context).getMapMgr();
    }

    private com.garralin.cloudquery_leader.news.two.WebMgr webMgr;
    public com.garralin.cloudquery_leader.news.two.WebMgr getWebMgr() {
        if (webMgr == null) {
            webMgr = new com.garralin.cloudquery_leader.news.two.WebMgr(context, viewGroup, ManagerHub.this);
        }
        return webMgr;
    }

    /**
     * Served from plotAreaMgr. getDailyTaskPlotAreaMgr builds a second, separate PlotAreaMgr, so
     * state set through one getter is not seen through the other.
     */
    private PlotAreaMgr plotAreaMgr;
    public PlotAreaMgr getPlotAreaMgr() {
        if (plotAreaMgr == null) {
            plotAreaMgr = new PlotAreaMgr(context, viewGroup, ManagerHub.this);
        }
        return plotAreaMgr;
    }
    private QuickSnapMgr quickSnapMgr;
    public QuickSnapMgr getQuickSnapMgr() {
        if (quickSnapMgr == null) {
            quickSnapMgr = new QuickSnapMgr(context, viewGroup, ManagerHub.this);
        }
        return quickSnapMgr;
    }
    /**
     * The ShotScreenMg type is cached under the field name shotScreenMgr and built the same way as
     * the others.
     */
    private ShotScreenMg shotScreenMgr;
    public ShotScreenMg getShotScreenMgr() {
        if (shotScreenMgr == null) {
            shotScreenMgr = new ShotScreenMg(context, viewGroup, ManagerHub.this);
        }
        return shotScreenMgr;
    }
    private SnapDetailMgr snapDetailMgr;
    public SnapDetailMgr getSnapDetailMgr() {
        if (snapDetailMgr == null) {
            snapDetailMgr = new SnapDetailMgr(context, viewGroup, ManagerHub.this);
        }
        return snapDetailMgr;
    }
    private SnapToTaskMgr snapToTaskMgr;
    public SnapToTaskMgr getSnapToTaskMgr() {
        if (snapToTaskMgr == null) {
            snapToTaskMgr = new SnapToTaskMgr(context, viewGroup, ManagerHub.this);
        }
        return snapToTaskMgr;
    }

    private SnapToTaskPrjListMgr snapToTaskPrjListMgr;
    public SnapToTaskPrjListMgr getSnapToTaskPrjListMgr() {
        if (snapToTaskPrjListMgr == null) {
            snapToTaskPrjListMgr = new SnapToTaskPrjListMgr(context, viewGroup, ManagerHub.this);
        }
        return snapToTaskPrjListMgr;
    }

    private _3DTitleShowMgr title3DShowMgr;
    public _3DTitleShowMgr get3DTitleShowMgr() {
        if (title3DShowMgr == null) {
            title3DShowMgr = new _3DTitleShowMgr(context, viewGroup, ManagerHub.this);
        }
        return title3DShowMgr;
    }


    /**
     * Like isTopPageVisible, but returns the page itself. It yields null on an empty stack, so
     * callers must check for null before using the result.
     */
    public BaseLayout topPage() {
        if (pages.size() > 0) {
            BaseLayout pageMgr = pages.get(pages.size() - 1);
            return pageMgr;
        } else {
            return null;
        }
    }

    /**
     * Returns the live list, not a copy. Adding or removing through it changes what topPage and
     * isTopPageVisible see, and this is the only way pages enter the stack.
     */
    public List<BaseLayout> getPages() {
        return pages;
    }

    private UserMgr userMgr;
    public UserMgr getUserMgr() {
        if (userMgr == null) {
            userMgr = new UserMgr(context, viewGroup, ManagerHub.this);
        }
        return userMgr;
    }
    /**
     * Builds a WorkbenchLayout and caches it in workbenchMgr; after the first call, later calls
     * return that instance unchanged.
     */
    private WorkbenchLayout workbenchMgr;
    public WorkbenchLayout getWorkbenchMgr() {
        if (workbenchMgr == null) {
            workbenchMgr = new WorkbenchLayout(context, viewGroup, ManagerHub.this);
        }
        return workbenchMgr;

    }

    /**
     * Builds the export package's FieldTaskLayout and caches it in messageDetailMgr, whatever the
     * getter name suggests.
     */
    private com.garralin.cloudquery_leader.export.FieldTaskLayout messageDetailMgr;
    public com.garralin.cloudquery_leader.export.FieldTaskLayout getMessageDetailMgr() {
        if (messageDetailMgr == null) {
            messageDetailMgr = new com.garralin.cloudquery_leader.export.FieldTaskLayout(context, viewGroup, ManagerHub.this);
        }
        return messageDetailMgr;
    }

    /**
     * Holds the InterestPointDetailMgr. The similarly named interestPointListMgr2 below holds the
     * InterestPointDetailPage returned by getInterestPointListMgr, so keep the two apart when
     * editing.
     */
    private InterestPointDetailMgr interestPointListMgr;
    public InterestPointDetailMgr getInterestPointDetailMgr() {
        if (interestPointListMgr == null) {
            interestPointListMgr = new InterestPointDetailMgr(context, viewGroup, ManagerHub.this);
        }
        return interestPointListMgr;
    }
    private InterestPointEditMgr interestPointEditMgr;
    public InterestPointEditMgr getInterestPointEditMgr() {
        if (interestPointEditMgr == null) {
            interestPointEditMgr = new InterestPointEditMgr(context, viewGroup, ManagerHub.this);
        }
        return interestPointEditMgr;
    }

    /**
     * Cache fields for the getters near the top of the class. Each stays null until its getter's
     * first call and is never reset here.
     */
    private InterestPointDetailPage interestPointListMgr2;
    private InterestLayout interestPointMgr;
    private InterestPointAddPage interestPointMapMgr;
    private NewsCommentPage newsDetailMgr;
    private NewsDetailLayout newsListMgr;
    private NewsTubanLayout newsShareMgr;
    private NewsGuideLayer newsSearchMgr;
    private NewsLayout newsPageMgr;
    private NewsMediaListMgr newsMediaListMgr;
    private PolygonDrawLayout newsFilterMgr;
    /**
     * Shared by getCatalogDetailMgr and its alias getSearchLayout, so both always see the same
     * CatalogDetailMgr.
     */
    private CatalogDetailMgr catalogDetailMgr;

    public CatalogDetailMgr getCatalogDetailMgr() {
        if (catalogDetailMgr == null) {
            catalogDetailMgr = new CatalogDetailMgr(context, viewGroup, ManagerHub.this);
        }
        return catalogDetailMgr;
    }

    private ChooseLayout messageMgr;

    public ChooseLayout getMessageMgr() {
        if (messageMgr == null) {
            messageMgr = new ChooseLayout(context, viewGroup, ManagerHub.this);
        }
        return messageMgr;
    }

    private PoiSearchLayout catalogMgr;

    public PoiSearchLayout getCatalogMgr() {
        if (catalogMgr == null) {
            catalogMgr = new PoiSearchLayout(context, viewGroup, ManagerHub.this);
        }
        return catalogMgr;
    }

    /** The place search's entry page (the map's search box), which hands its keyword to getCatalogMgr(). */
    public CatalogDetailMgr getSearchLayout() {
        // Keeps no field of its own and delegates, so whichever of the two getters is called first
        // builds the single CatalogDetailMgr they share.
        return getCatalogDetailMgr();
    }

    /** The place search's result panel, under the name that the map's result markers (MapMgr) call it by. */
    public PoiSearchLayout getPoiResultLayout() {
        // Shares catalogMgr with getCatalogMgr in the same way. Calling this first builds the
        // PoiSearchLayout, and getCatalogMgr then returns that object.
        return getCatalogMgr();
    }

    /**
     * Cache for getMessageListMgr, declared here far from its getter.
     */
    private MissionDetailMgr messageListMgr;

    /**
     * The cloud getters from here on follow the same build-once pattern. Each has its own field
     * declared directly above its getter.
     */
    private CloudAdvQueryMgr cloudAdvQueryMgr;
    public CloudAdvQueryMgr getCloudAdvQueryMgr() {
        if (cloudAdvQueryMgr == null) {
            cloudAdvQueryMgr = new CloudAdvQueryMgr(context, viewGroup, ManagerHub.this);
        }
        return cloudAdvQueryMgr;
    }
    private CloudAnalyseDetailMgr cloudAnalyseDetailMgr;
    public CloudAnalyseDetailMgr getCloudAnalyseDetailMgr() {
        if (cloudAnalyseDetailMgr == null) {
            cloudAnalyseDetailMgr = new CloudAnalyseDetailMgr(context, viewGroup, ManagerHub.this);
        }
        return cloudAnalyseDetailMgr;
    }
    private CloudServiceDetailChartMgr cloudServiceDetailChartMgr;
    public CloudServiceDetailChartMgr getCloudServiceDetailChartMgr() {
        if (cloudServiceDetailChartMgr == null) {
            cloudServiceDetailChartMgr = new CloudServiceDetailChartMgr(context, viewGroup, ManagerHub.this);
        }
        return cloudServiceDetailChartMgr;
    }

    private CloudServiceDetailMgr cloudServiceDetailMgr;
    public CloudServiceDetailMgr getCloudServiceDetailMgr() {
        if (cloudServiceDetailMgr == null) {
            cloudServiceDetailMgr = new CloudServiceDetailMgr(context, viewGroup, ManagerHub.this);
        }
        return cloudServiceDetailMgr;
    }
    private CloudServiceLargeModelMgr largeModelMgr;
    /**
     * The AI (large model) report page of a cloud query result.
     */
    public CloudServiceLargeModelMgr getLargeModelMgr() {
        if (largeModelMgr == null) {
            largeModelMgr = new CloudServiceLargeModelMgr(context, viewGroup, ManagerHub.this);
        }
        return largeModelMgr;
    }
    private CloudServicesMgr cloudServicesMgr;
    public CloudServicesMgr getCloudServicesMgr() {
        if (cloudServicesMgr == null) {
            cloudServicesMgr = new CloudServicesMgr(context, viewGroup, ManagerHub.this);
        }
        return cloudServicesMgr;
    }
    /**
     * Cached in cloudVipDetailMgr, although the built type is CloudVipDetailNewMgr.
     */
    private CloudVipDetailNewMgr cloudVipDetailMgr;
    public CloudVipDetailNewMgr getCloudVipDetailMgr() {
        if (cloudVipDetailMgr == null) {
            cloudVipDetailMgr = new CloudVipDetailNewMgr(context, viewGroup, ManagerHub.this);
        }
        return cloudVipDetailMgr;
    }

    /**
     * Three distinct plot-area managers come from configtask.ui.mgr: ConfigGdzldjPlotAreaMgr,
     * ConfigTaskPlotAreaMgr and ConfigZjdPlotAreaMgr. They are unrelated to the gallery
     * PlotAreaMgr behind getPlotAreaMgr and getDailyTaskPlotAreaMgr.
     */
    private ConfigGdzldjPlotAreaMgr configGdzldjPlotAreaMgr;
    public ConfigGdzldjPlotAreaMgr getConfigGdzldjPlotAreaMgr(){
        if (configGdzldjPlotAreaMgr == null) {
            configGdzldjPlotAreaMgr = new ConfigGdzldjPlotAreaMgr(context, viewGroup, ManagerHub.this);
        }
        return configGdzldjPlotAreaMgr;
    }

    private ConfigTaskAutoListMgr configTaskAutoListMgr;
    public ConfigTaskAutoListMgr getConfigTaskAutoListMgr(){
        if (configTaskAutoListMgr == null) {
            configTaskAutoListMgr = new ConfigTaskAutoListMgr(context, viewGroup, ManagerHub.this);
        }
        return configTaskAutoListMgr;
    }
    private ConfigTaskListMgr configTaskListMgr;
    public ConfigTaskListMgr getConfigTaskListMgr(){
        if (configTaskListMgr == null) {
            configTaskListMgr = new ConfigTaskListMgr(context, viewGroup, ManagerHub.this);
        }
        return configTaskListMgr;
    }
    private ConfigTaskPlotAreaMgr configTaskPlotAreaMgr;
    public ConfigTaskPlotAreaMgr getConfigTaskPlotAreaMgr(){
        if (configTaskPlotAreaMgr == null) {
            configTaskPlotAreaMgr = new ConfigTaskPlotAreaMgr(context, viewGroup, ManagerHub.this);
        }
        return configTaskPlotAreaMgr;
    }

    private ConfigTaskTubanDetailMgr configTaskTubanDetailMgr;
    public ConfigTaskTubanDetailMgr getConfigTaskTubanDetailMgr(){
        if (configTaskTubanDetailMgr == null) {
            configTaskTubanDetailMgr = new ConfigTaskTubanDetailMgr(context, viewGroup, ManagerHub.this);
        }
        return configTaskTubanDetailMgr;
    }
    private ConfigZjdPlotAreaMgr configZjdPlotAreaMgr;
    public ConfigZjdPlotAreaMgr getConfigZjdPlotAreaMgr() {
        if (configZjdPlotAreaMgr == null) {
            configZjdPlotAreaMgr = new ConfigZjdPlotAreaMgr(context, viewGroup, ManagerHub.this);
        }
        return configZjdPlotAreaMgr;
    }
    private ZjdSurveyMgr zjdSurveyMgr;
    public ZjdSurveyMgr getZjdSurveyMgr() {
        if (zjdSurveyMgr == null) {
            zjdSurveyMgr = new ZjdSurveyMgr(context, viewGroup, ManagerHub.this);
        }
        return zjdSurveyMgr;
    }
    private ConfigTaskTubanMapMgr configTaskTubanMapMgr;
    public ConfigTaskTubanMapMgr getConfigTaskTubanMapMgr() {
        if (configTaskTubanMapMgr == null) {
            configTaskTubanMapMgr = new ConfigTaskTubanMapMgr(context, viewGroup, ManagerHub.this);
        }
        return configTaskTubanMapMgr;
    }
    private ConfigTaskTubanNewDetailMgr configTaskTubanNewDetailMgr;
    public ConfigTaskTubanNewDetailMgr getConfigTaskTubanNewDetailMgr() {
        if (configTaskTubanNewDetailMgr == null) {
            configTaskTubanNewDetailMgr = new ConfigTaskTubanNewDetailMgr(context, viewGroup, ManagerHub.this);
        }
        return configTaskTubanNewDetailMgr;
    }
    /**
     * The daily-task getters from here on each keep their own field. The one exception,
     * dailyTaskTbMapMgr, has its getter near the top of the class.
     */
    private DailyTaskListAllMgr dailyTaskListAllMgr;
    public DailyTaskListAllMgr getDailyTaskListAllMgr() {
        if (dailyTaskListAllMgr == null) {
            dailyTaskListAllMgr = new DailyTaskListAllMgr(context, viewGroup, ManagerHub.this);
        }
        return dailyTaskListAllMgr;
    }
    private DailyTaskListMgr dailyTaskListMgr;
    public DailyTaskListMgr getDailyTaskListMgr() {
        if (dailyTaskListMgr == null) {
            dailyTaskListMgr = new DailyTaskListMgr(context, viewGroup, ManagerHub.this);
        }
        return dailyTaskListMgr;
    }
    private DailyTaskListSettingMgr dailyTaskListSettingMgr;
    public DailyTaskListSettingMgr getDailyTaskListSettingMgr() {
        if (dailyTaskListSettingMgr == null) {
            dailyTaskListSettingMgr = new DailyTaskListSettingMgr(context, viewGroup, ManagerHub.this);
        }
        return dailyTaskListSettingMgr;
    }
    private DailyTaskLoadMgr dailyTaskLoadMgr;
    public DailyTaskLoadMgr getDailyTaskLoadMgr() {
        if (dailyTaskLoadMgr == null) {
            dailyTaskLoadMgr = new DailyTaskLoadMgr(context, viewGroup, ManagerHub.this);
        }
        return dailyTaskLoadMgr;
    }
    /**
     * A second PlotAreaMgr instance, kept in its own field apart from plotAreaMgr, so callers of
     * the two getters never share one object's state.
     */
    private PlotAreaMgr dailyTaskPlotAreaMgr;
    public PlotAreaMgr getDailyTaskPlotAreaMgr() {
        if (dailyTaskPlotAreaMgr == null) {
            dailyTaskPlotAreaMgr = new PlotAreaMgr(context, viewGroup, ManagerHub.this);
        }
        return dailyTaskPlotAreaMgr;
    }
    private DailyTaskPrjAddMgr dailyTaskPrjAddMgr;
    public DailyTaskPrjAddMgr getDailyTaskPrjAddMgr() {
        if (dailyTaskPrjAddMgr == null) {
            dailyTaskPrjAddMgr = new DailyTaskPrjAddMgr(context, viewGroup, ManagerHub.this);
        }
        return dailyTaskPrjAddMgr;
    }
    private DailyTaskPrjListMgr dailyTaskPrjListMgr;
    public DailyTaskPrjListMgr getDailyTaskPrjListMgr() {
        if (dailyTaskPrjListMgr == null) {
            dailyTaskPrjListMgr = new DailyTaskPrjListMgr(context, viewGroup, ManagerHub.this);
        }
        return dailyTaskPrjListMgr;
    }
    private DailyTaskPrjTbDetailMgr dailyTaskPrjTbDetailMgr;
    public DailyTaskPrjTbDetailMgr getDailyTaskPrjTbDetailMgr() {
        if (dailyTaskPrjTbDetailMgr == null) {
            dailyTaskPrjTbDetailMgr = new DailyTaskPrjTbDetailMgr(context, viewGroup, ManagerHub.this);
        }
        return dailyTaskPrjTbDetailMgr;
    }

    private DailyTaskTbListMgr dailyTaskTbListMgr;
    public DailyTaskTbListMgr getDailyTaskTbListMgr() {
        if (dailyTaskTbListMgr == null) {
            dailyTaskTbListMgr = new DailyTaskTbListMgr(context, viewGroup, ManagerHub.this);
        }
        return dailyTaskTbListMgr;
    }

    /**
     * Cache for getDailyTaskTbMapMgr, whose getter sits near the top of the class.
     */
    private DailyTaskTbMapMgr dailyTaskTbMapMgr;

    /**
     * An IQueryDetailMgr cached under the field name iQueryPage; getIQueryPage is its only
     * accessor in this class.
     */
    private IQueryDetailMgr iQueryPage;
    public IQueryDetailMgr getIQueryPage() {
        if (iQueryPage == null) {
            iQueryPage = new IQueryDetailMgr(context, viewGroup, ManagerHub.this);
        }
        return iQueryPage;
    }

    private WorkMsgDetailMgr workMsgDetailMgr;
    public WorkMsgDetailMgr getWorkMsgDetailMgr() {
        if (workMsgDetailMgr == null) {
            workMsgDetailMgr = new WorkMsgDetailMgr(context, viewGroup, ManagerHub.this);
        }
        return workMsgDetailMgr;
    }

    /**
     * The last cached page. Like the rest, it is built on first request with the shared context,
     * container and this hub.
     */
    private PreciseDeviceInstructionMgr preciseDeviceInstructionMgr;
    public PreciseDeviceInstructionMgr getPreciseDeviceInstructionMgr() {
        if (preciseDeviceInstructionMgr == null) {
            preciseDeviceInstructionMgr = new PreciseDeviceInstructionMgr(context, viewGroup, ManagerHub.this);
        }
        return preciseDeviceInstructionMgr;
    }
}

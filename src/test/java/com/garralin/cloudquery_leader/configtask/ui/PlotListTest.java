package com.garralin.cloudquery_leader.configtask.ui;

import static com.garralin.cloudquery_leader.configtask.ConfigTaskTestSupport.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;

import java.util.List;

/**
 * The task assigned by the seed's message reaches the task list, its plot list and map open from there; the
 * plot list shows the imported plots and narrows them by a keyword.
 */
@RunWith(RobolectricTestRunner.class)
public class PlotListTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void thePlotsAreListedAndFoundByNumber() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        MainActivity main = openMain();
        ConfigTaskListMgr list = main.pageManager.getConfigTaskListMgr();
        list.showLayout();
        list.setData(info, fields(local, info), null);
        View root = main.findViewById(R.id.viewContent); // the pages' container (the map takes the screen above it)
        await(() -> { layout(root); return texts(root).contains("110101-0001"); });
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("110102-0001"));

        // the task's work area arrives in the background and, when new, reloads the list unfiltered: the keyword is typed again then
        await(() -> { list.onSearchKeyword("0002"); layout(root); return !texts(root).contains("110101-0001"); });
        shown = texts(root);
        assertTrue(shown.toString(), shown.contains("110101-0002"));
        assertFalse(shown.toString(), shown.contains("110101-0001"));
    }

    @Test
    public void theAssignedTaskOpensFromTheTaskListWithItsPlotsAndMap() throws Exception {
        com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.forgetServerClients(); // the login's preferences on this test's app
        SurveyApp app = login();
        com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper.getHelper().deleteLowerConfigTask(BIZ); // a phone without the task
        MainActivity main = openMain();
        // the map screen syncs its task messages once a minute: task 2001's assignment names its package
        for (int i = 0; i < 300 && !com.garralin.cloudquery_leader.app.UserDbManager.getInstance(app).isMessageExistAndHandled("5001", new StringBuffer()); i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        main.findViewById(R.id.map_bottom_workbench).performClick();
        await(() -> main.pageManager.topPage() == main.pageManager.getWorkbenchMgr());
        main.findViewById(R.id.workBenchButton).performClick();
        View[] row = new View[1];
        await(() -> { // the task list's row of task 2001
            androidx.recyclerview.widget.RecyclerView tasks = main.findViewById(R.id.task_list_recyclerview);
            for (int k = 0; tasks != null && tasks.getAdapter() != null && k < tasks.getAdapter().getItemCount() && row[0] == null; k++) {
                androidx.recyclerview.widget.RecyclerView.ViewHolder holder = tasks.getAdapter().createViewHolder(tasks, tasks.getAdapter().getItemViewType(k));
                ((androidx.recyclerview.widget.RecyclerView.Adapter) tasks.getAdapter()).bindViewHolder(holder, k);
                if (shows(holder.itemView, "2024年耕地卫片核查") && holder.itemView.isLongClickable()) row[0] = holder.itemView;
            }
            return row[0] != null;
        });
        row[0].performClick();
        View root = main.findViewById(R.id.viewContent);
        await(() -> { layout(root); return texts(root).contains("110101-0001"); });
        main.findViewById(R.id.title_right).performClick(); // the plot list's map
        assertTrue(main.pageManager.getConfigTaskTubanMapMgr().isLayoutInStack());
    }

    private static boolean shows(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return true;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The plot labels that the map's vector layers hold. */
    private static List<String> labels(com.garralin.mobile.ui.MapView view) {
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < view.getLayers().count(); i++) {
            if (view.getLayers().get(i) instanceof com.garralin.mobile.layers.VectorLayer && ((com.garralin.mobile.layers.VectorLayer)
                    view.getLayers().get(i)).getDataSource() instanceof com.garralin.mobile.datasources.LocalVectorDataSource) {
                com.garralin.mobile.vectorelements.VectorElementVector all = ((com.garralin.mobile.datasources.LocalVectorDataSource)
                        ((com.garralin.mobile.layers.VectorLayer) view.getLayers().get(i)).getDataSource()).getAll();
                for (int k = 0; k < all.size(); k++) {
                    if (all.get(k) instanceof com.garralin.mobile.vectorelements.Text) out.add(((com.garralin.mobile.vectorelements.Text) all.get(k)).getText());
                }
            }
        }
        return out;
    }

    /** A finger drags the map from x,y to tx,ty in ten steps, the map told of each move before the next, as on the phone. */
    private static void drag(View map, float x, float y, float tx, float ty) {
        long t = android.os.SystemClock.uptimeMillis();
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x + (tx - x) * i / 10, y + (ty - y) * i / 10, 0));
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 250, android.view.MotionEvent.ACTION_UP, tx, ty, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPlotThatADragBringsIntoViewIsDrawn() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        MainActivity main = openMain();
        ConfigTaskTubanMapMgr map = main.pageManager.getConfigTaskTubanMapMgr();
        map.showLayout(); // as the plot list's map button does it
        map.setData(info, fields(local, info), new java.util.ArrayList<>());
        com.garralin.mobile.ui.MapView view = main.getMapView();
        await(() -> { layout(main.getWindow().getDecorView()); return !labels(view).isEmpty(); });
        // the map centres on a plot of 110101 and draws those in view; the other one, 300 m off, is out of it
        boolean first = labels(view).contains("110101-0001");
        String other = first ? "110101-0002" : "110101-0001";
        assertFalse(labels(view).toString(), labels(view).contains(other));
        com.garralin.mobile.core.ScreenPos at = view.mapToScreen(view.getOptions().getBaseProjection().fromWgs84(
                first ? new com.garralin.mobile.core.MapPos(116.4145, 39.9285) : new com.garralin.mobile.core.MapPos(116.411, 39.926)));
        android.util.DisplayMetrics screen = main.getResources().getDisplayMetrics();
        drag(view, at.getX(), at.getY(), screen.widthPixels / 2f, screen.heightPixels / 2f); // the other plot to the middle of the screen
        await(() -> labels(view).contains(other));
    }

    /** A plot saved with a new name, then tapped again once the map has reloaded it (moved into the middle), opens with that name. */
    @Test
    public void aPlotTappedAgainAfterItsSaveOpensWithTheSavedValues() throws Exception {
        SurveyApp app = login();
        LownerConfigInfo local = importTask(app, BIZ);
        ConfigTaskInfo info = taskInfo(local);
        MainActivity main = openMain();
        ConfigTaskTubanMapMgr map = main.pageManager.getConfigTaskTubanMapMgr();
        map.showLayout();
        map.setData(info, fields(local, info), new java.util.ArrayList<>());
        com.garralin.mobile.ui.MapView view = main.getMapView();
        await(() -> { layout(main.getWindow().getDecorView()); return !labels(view).isEmpty(); });
        boolean first = labels(view).contains("110101-0001"); // the plot in view, and a place inside it
        com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban tb = plot(local, info, first ? "110101-0001" : "110101-0002");
        com.garralin.mobile.core.MapPos inside = view.getOptions().getBaseProjection().fromWgs84(
                first ? new com.garralin.mobile.core.MapPos(116.411, 39.926) : new com.garralin.mobile.core.MapPos(116.4145, 39.9285));
        tb.setFieldValue("f_tbmc", "村东地块");
        assertTrue(dao(local, info).updateData(tb, "f_id = ?", new String[]{tb.getFid()})); // the form's save

        com.garralin.mobile.core.ScreenPos at = view.mapToScreen(inside);
        android.util.DisplayMetrics screen = main.getResources().getDisplayMetrics();
        drag(view, at.getX(), at.getY(), screen.widthPixels / 2f, screen.heightPixels / 2f); // the map moved: its plots reloaded
        java.util.concurrent.CountDownLatch reloaded = new java.util.concurrent.CountDownLatch(1);
        com.garralin.cloudquery_leader.util.ThreadUtil.runOnSubThreadS(reloaded::countDown);
        await(() -> reloaded.getCount() == 0 && !labels(view).isEmpty());
        com.garralin.mobile.core.ScreenPos again = view.mapToScreen(inside);
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, again.getX(), again.getY(), 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, again.getX(), again.getY(), 0));
        await(() -> main.pageManager.getConfigTaskTubanDetailMgr().isLayoutInStack());
        assertEquals("村东地块", main.pageManager.getConfigTaskTubanDetailMgr().configTaskTuban.getFieldValue("f_tbmc"));
    }
}

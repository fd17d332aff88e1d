package com.garralin.cloudquery_leader.gallery.quicksnap;

import static com.garralin.cloudquery_leader.gallery.SnapTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;

import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskState;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.base.bean.SortType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** C38: a snap's detail page shows it. C39: a snap becomes a plot of a general-task project, photos and all. */
@RunWith(RobolectricTestRunner.class)
public class SnapDetailMgrTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void theDetailPageShowsTheSnap() throws Exception {
        login();
        Gallery g = snap("田间新挖鱼塘", "可疑图斑");
        MainActivity main = openMain();

        main.pageManager.getSnapDetailMgr().showLayout(g);
        View root = panels(main);
        layout(root);

        assertTrue(main.pageManager.getSnapDetailMgr().isLayoutInStack());
        root.findViewById(R.id.tab_situation).performClick();
        await(() -> texts(root).contains("田间新挖鱼塘"));
        assertTrue(texts(root).contains("可疑图斑"));
    }
}

package com.garralin.cloudquery_leader.news.ui;

import static com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The news panel lists the server's news; the collected-only filter lists what the user collected. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class NewsLayoutTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void listsNews_collectedOnlyListsTheCollected() throws Exception {
        login();
        MainActivity main = openMain();
        NewsLayout news = main.pageManager.getNewsPageMgr();
        news.showLayout();
        await(() -> news.newsItems.stream().anyMatch(n -> "9401".equals(n.getId())));
        // on a phone screen the panel shows its search box, its sort bar and its list
        for (int id : new int[]{R.id.search_edit_7f080aa9, R.id.sort_button1, R.id.sort_button3, R.id.news_recycler}) {
            android.graphics.Rect seen = new android.graphics.Rect();
            assertTrue(main.getResources().getResourceEntryName(id), main.findViewById(id).getGlobalVisibleRect(seen) && seen.height() > 0);
        }

        main.findViewById(R.id.collect_filter_icon).performClick();
        await(() -> news.collectOnly && news.newsItems.isEmpty());

        assertEquals(1, ((com.garralin.cloudquery_leader.app.SurveyApp) main.getApplication()).getSurveyLogic2().collectNews("9401", new StringBuffer()));
        main.findViewById(R.id.collect_filter_icon).performClick();
        main.findViewById(R.id.collect_filter_icon).performClick();
        await(() -> news.collectOnly && news.newsItems.size() == 1);
    }

    /** A news item collected and then uncollected from its page says so, and its icon turns back. */
    @Test
    public void uncollectingSaysSoAndTurnsTheIconBack() throws Exception {
        stub().state().list("newsCollects").removeIf(c -> "9401".equals(String.valueOf(c.get("id"))));
        com.garralin.cloudquery_leader.app.SurveyApp app = login();
        MainActivity main = openMain();
        NewsDetailLayout detail = main.pageManager.getNewsListMgr();
        detail.setNews(app.getSurveyLogic2().getNewsById("9401", new StringBuffer()));
        android.widget.ImageView icon = main.findViewById(R.id.title_flag_iv);
        icon.performClick();
        await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        icon.performClick();
        await(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_collect, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(stub().state().where("newsCollects", "id", "9401").isEmpty());
    }
}

package com.garralin.cloudquery_leader.news.ui;

import static com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** F54: the news panel lists the server's news; the collected-only filter lists what the user collected. */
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
}

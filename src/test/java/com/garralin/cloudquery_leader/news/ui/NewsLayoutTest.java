package com.garralin.cloudquery_leader.news.ui;

import static com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.*;
import static org.junit.Assert.assertEquals;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** F54: the news panel lists the server's news; the collected-only filter lists what the user collected. */
@RunWith(RobolectricTestRunner.class)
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

        main.findViewById(R.id.collect_filter_icon).performClick();
        await(() -> news.collectOnly && news.newsItems.isEmpty());

        assertEquals(1, ((com.garralin.cloudquery_leader.app.SurveyApp) main.getApplication()).getSurveyLogic2().collectNews("9401", new StringBuffer()));
        main.findViewById(R.id.collect_filter_icon).performClick();
        main.findViewById(R.id.collect_filter_icon).performClick();
        await(() -> news.collectOnly && news.newsItems.size() == 1);
    }
}

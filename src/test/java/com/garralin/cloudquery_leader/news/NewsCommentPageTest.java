package com.garralin.cloudquery_leader.news;

import static com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.news.bean.NewsBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A comment typed under a news item is posted to the server; a blank comment is refused. */
@RunWith(RobolectricTestRunner.class)
public class NewsCommentPageTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void commentIsPosted_blankCommentRefused() throws Exception {
        SurveyApp app = login();
        MainActivity main = openMain();
        NewsBean news = app.getSurveyLogic2().getNewsById("9401", new StringBuffer());
        main.pageManager.getNewsDetailMgr().showNews(news);

        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(main.findViewById(R.id.btn_comment_toggle)); // 评论 opens the input row
        EditText input = main.findViewById(R.id.edit_input);
        input.setText("   ");
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(main.findViewById(R.id.btn_send));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        input.setText("已核实，属实");
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(main.findViewById(R.id.btn_send));
        await(() -> !stub().state().where("comments", "resourceId", "9401").isEmpty());
        assertEquals("已核实，属实", stub().state().where("comments", "resourceId", "9401").get(0).get("content"));
        // the page reloads its comments: the title counts the new one
        await(() -> texts(main.findViewById(android.R.id.content)).contains("评论（1）"));
    }
}

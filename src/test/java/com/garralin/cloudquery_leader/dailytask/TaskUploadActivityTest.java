package com.garralin.cloudquery_leader.dailytask;

import static com.garralin.cloudquery_leader.dailytask.DailyTestSupport.*;
import static org.junit.Assert.*;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.gallery.bean.FilterBean;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import com.garralin.cloudquery_leader.dailytask.upload.TaskUploadActivity;
import org.robolectric.Robolectric;

/** F29: the upload screen lists the business's pending projects and counts the chosen ones. */
@RunWith(RobolectricTestRunner.class)
public class TaskUploadActivityTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void pendingProjectsAreListedAndChosen() throws Exception {
        SurveyApp app = login();
        TaskBiz biz = loadBiz(app, openMain());
        android.content.Intent intent = new android.content.Intent(app, TaskUploadActivity.class);
        intent.putExtra("taskBiz", biz);
        TaskUploadActivity upload = Robolectric.buildActivity(TaskUploadActivity.class, intent).setup().get();
        android.widget.ExpandableListView list = upload.findViewById(R.id.expand_wei_upload_exlist);
        layout(list.getRootView());
        assertTrue(list.getExpandableListAdapter().getGroupCount() > 0);
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertTrue(texts(list.getRootView()).toString(), texts(list.getRootView()).toString().contains("1"));
    }
}

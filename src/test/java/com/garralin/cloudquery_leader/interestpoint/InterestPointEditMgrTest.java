package com.garralin.cloudquery_leader.interestpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.interestpoint.dao.InterestDao;
import com.garralin.cloudquery_leader.interestpoint.rename.InterestPointEditMgr;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.garralin.cloudquery_leader.workbench.WorkbenchTestSupport.*;

/** A point picked on the map is named and saved on the server and in the local default group; an empty name is refused. */
@RunWith(RobolectricTestRunner.class)
public class InterestPointEditMgrTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void namedPointIsSavedOnServerAndLocally_emptyNameRefused() throws Exception {
        login();
        MainActivity main = openMain();
        InterestBean.InterestPointBean point = new InterestBean.InterestPointBean();
        point.setLat(116.41);
        point.setLon(39.91);
        main.pageManager.getInterestPointDetailMgr().showPage(InterestPointEditMgr.TYPE_ADD, point);

        main.findViewById(R.id.confirm).performClick();
        assertEquals("请输入收藏点名称", ShadowToast.getTextOfLatestToast());

        ((EditText) main.findViewById(R.id.name)).setText("村委会");
        main.findViewById(R.id.confirm).performClick();
        StringBuffer err = new StringBuffer();
        await(() -> {
            List<InterestBean.InterestPointBean> local = InterestDao.getInstance(main).queryDefaultGroupPoints(err);
            return local != null && local.stream().anyMatch(p -> "村委会".equals(p.getName()));
        });
        boolean onServer = false;
        for (Map<String, Object> g : stub().state().list("interestGroups")) {
            onServer |= String.valueOf(g.get("intPoints")).contains("村委会");
        }
        assertTrue(onServer);
    }
}

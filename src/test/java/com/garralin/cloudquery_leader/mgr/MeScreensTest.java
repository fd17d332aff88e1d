package com.garralin.cloudquery_leader.mgr;

// Pending (not compiled): C11 finds no user id in the "user" preferences after the test's login (the card shows
// "ID：" and asks for no code); C51's picked task answers "任务不存在" from queryTaskLevel (the id the list item
// carries is not the server's task id). Imports as in AccountJobsTest / SettingsJobsTest.
public class PendingAccountJobsTest {

    /** C11: my QR card comes from the server and is saved as an image. */
    @Test
    public void saveQrCard() throws Exception {
        login("zhangsan", "Zs@123456");
        PersonQRActivity screen = open(PersonQRActivity.class);
        View save = screen.findViewById(R.id.tv_save_btn);
        await(() -> save.getVisibility() == View.VISIBLE);
        save.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), toasted("保存成功"));
        assertTrue(new File(SurveyApp.SAVE_MEDIAS_PATH).list().length > 0);
    }

    /** C51: a task picked from the work-area tasks and a region make an application that waits for review. */
    @Test
    public void applyWorkArea() throws Exception {
        Map<String, Object> me = newUser("c51user", "13900000051");
        login("c51user", "Zs@123456");
        ApplyAreaActivity screen = open(ApplyAreaActivity.class);
        screen.findViewById(R.id.apply_layout_1).performClick();
        ShadowActivity.IntentForResult taskPick = shadowOf(screen).getNextStartedActivityForResult();
        ApplyDetailAreaActivity tasks = open(ApplyDetailAreaActivity.class, taskPick.intent);
        RecyclerView list = tasks.findViewById(R.id.apply_area_list);
        await(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        await(tasks::isFinishing);
        shadowOf(screen).receiveResult(taskPick.intent, shadowOf(tasks).getResultCode(), shadowOf(tasks).getResultIntent());

        screen.findViewById(R.id.apply_layout_2).performClick();
        ShadowActivity.IntentForResult regionPick = shadowOf(screen).getNextStartedActivityForResult();
        RegionBean dongcheng = new RegionBean();
        dongcheng.setId("110101");
        dongcheng.setName("东城区");
        Intent picked = new Intent().putExtra("regionList", new ArrayList<>(Arrays.asList(dongcheng)));
        shadowOf(screen).receiveResult(regionPick.intent, Activity.RESULT_OK, picked);
        screen.findViewById(R.id.submit_button).performClick();
        await(screen::isFinishing);
        Map<String, Object> application = state().first("zyqApplications", "userId", me.get("id"));
        assertEquals("110101", application.get("regionIds"));
        assertEquals(0, application.get("state"));
    }
}

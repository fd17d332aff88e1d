package com.garralin.cloudquery_leader.workmate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.workmate.bean.Personal;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Map;

/** The web page's "login:" QR code scanned in the hub logs the web page in as this user; a user is found by id. */
@RunWith(RobolectricTestRunner.class)
public class ScanToLogInTest {
    @BeforeClass
    public static void server() throws Exception {
        WorkmateTestSupport.server();
    }

    @Test
    public void scannedWebLoginIsConfirmed() throws Exception {
        WorkmateTestSupport.login("zhangsan", "Zs@123456");
        String key = "abc123";
        WorkmateTestSupport.stub().state().map("qrLogins").put(key,
                new java.util.HashMap<>(Map.of("created", System.currentTimeMillis())));
        ContactsActivity hub = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // what the scanner (request 15) answers
        Method result = ContactsActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(hub, 15, Activity.RESULT_OK, new Intent().putExtra("codedContent", "login:" + key));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Map<?, ?> q = (Map<?, ?>) WorkmateTestSupport.stub().state().map("qrLogins").get(key);
        WorkmateTestSupport.await(() -> q.get("userId") != null);
        assertEquals("1001", String.valueOf(q.get("userId")));
    }

    @Test
    public void aTypedIdFindsTheUser() throws Exception {
        WorkmateTestSupport.login("zhangsan", "Zs@123456");
        SearchPersonalActivity search = Robolectric.buildActivity(SearchPersonalActivity.class).setup().get();
        search.findViewById(R.id.ll_search_main_personal).performClick();
        ((TextView) search.findViewById(R.id.et_search)).setText("1004");
        search.findViewById(R.id.ll_search_edit_personal).performClick();
        WorkmateTestSupport.await(() -> shadowOf(search).peekNextStartedActivity() != null);
        Personal found = (Personal) shadowOf(search).getNextStartedActivity().getSerializableExtra(PersonalDetailActivity.S_PER);
        assertEquals("赵六", found.getName());
    }
}

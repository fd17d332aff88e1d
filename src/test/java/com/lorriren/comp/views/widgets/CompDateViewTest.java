package com.lorriren.comp.views.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorriren.comp.beans.CompBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

/** A required date field of a server form is filled through the date picker. */
@RunWith(RobolectricTestRunner.class)
public class CompDateViewTest {

    @Test
    public void pickedDateFillsTheRequiredField() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CompBean bean = new CompBean();
        bean.setLabel("调查日期");
        bean.setVModel("dcrq");
        bean.setMust(Collections.singletonList(bean.getAppId()));
        bean.setEdit(Collections.singletonList(bean.getAppId()));
        CompDateView field = new CompDateView(activity, bean);
        activity.setContentView(field);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(field.isMustNoComplete());

        TextView input = field.findViewById(com.lorriren.component.R.id.et_input);
        input.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertNotNull(picker);
        find(picker.getWindow().getDecorView(), "完成").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, input.getText().toString());
        assertEquals(today, field.getValue());
        assertEquals(today, field.getJson().get("dcrq").toString());
        assertFalse(field.isMustNoComplete());
    }

    @Test
    public void defaultValueFillsTheRequiredField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CompBean bean = new CompBean();
        bean.setLabel("调查时间");
        bean.setVModel("dcsj");
        bean.setMust(Collections.singletonList(bean.getAppId()));
        bean.setDefaultValue("08:30:00");
        CompTimeView time = new CompTimeView(activity, bean);
        assertEquals("08:30:00", time.getValue());
        assertFalse(time.isMustNoComplete());
        bean.setDefaultValue("2024-05-01");
        assertFalse(new CompDateView(activity, bean).isMustNoComplete());
        bean.setDefaultValue("2024-05-01 08:30:00");
        assertFalse(new CompDateTimeView(activity, bean).isMustNoComplete());
    }

    /** The text view in v's tree that shows text. */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

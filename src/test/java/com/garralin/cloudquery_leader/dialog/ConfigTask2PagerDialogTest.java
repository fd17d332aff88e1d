package com.garralin.cloudquery_leader.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.bean.MediaMeta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The second-page fields dialog built with its title and items stands at the bottom, full width, and saves what is typed, keeping the rows never shown. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTask2PagerDialogTest {

    @Test
    public void theTitledDialogStandsAtTheBottomAndSavesItsFields() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<MediaMeta> metas = new ArrayList<>();
        for (int i = 0; i < 30; i++) metas.add(new MediaMeta("字段" + i, "v" + i));
        ConfigTask2PagerDialog dialog = new ConfigTask2PagerDialog(host, 0, "尺寸", metas);
        List<MediaMeta> saved = new ArrayList<>();
        dialog.setOnSaveListener(saved::addAll);
        dialog.show();

        Window window = dialog.getWindow();
        assertEquals(Gravity.BOTTOM, window.getAttributes().gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, window.getAttributes().width);
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));

        RecyclerView rows = dialog.findViewById(R.id.reycler);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 100); // the first rows only: the last ones are never shown
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_task_fieldvalue)).setText("9");
        dialog.findViewById(R.id.save).performClick();
        assertEquals("9", saved.get(0).getValue());
        assertEquals("v29", saved.get(29).getValue());
    }
}

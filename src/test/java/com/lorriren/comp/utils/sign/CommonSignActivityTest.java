package com.lorriren.comp.utils.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lorriren.component.databinding.ActivityLoanSignBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** A signature drawn on the pad is saved as an image and its path handed back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonSignActivityTest {

    @Test
    public void drawnSignatureIsSavedAndReturned() throws Exception {
        CommonSignActivity screen = Robolectric.buildActivity(CommonSignActivity.class, new Intent()).setup().get();
        ActivityLoanSignBinding binding = screen.getBinding();
        LinePathView pad = binding.lpvSign;
        pad.layout(0, 0, 200, 100);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 50, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 180, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 180, 60, 0));

        binding.btSure.performClick();
        long deadline = System.currentTimeMillis() + 10_000;
        while (!screen.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertFalse(result.getBooleanExtra(CommonSignActivity.SIGN_IS_BLANK, true));
        String path = result.getStringExtra(CommonSignActivity.SIGN_RESULT);
        assertNotNull(path);
        assertTrue(new File(path).length() > 0);
    }
}

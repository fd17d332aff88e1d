package com.garralin.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.mobile.R;
import com.lanlanix.device.BluetoothClassicDevice;
import com.lanlanix.device.Device;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The user picks one of several receivers found; confirming needs a choice. */
@RunWith(RobolectricTestRunner.class)
public class LanlanixDeviceSelectDialogTest {

    private static Device receiver(String mac, String name) {
        BluetoothDevice bt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(bt).setName(name);
        return new BluetoothClassicDevice(bt);
    }

    @Test
    public void confirmingNeedsAChoiceAndHandsOnTheChosenReceiver() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        List<Device> devices = Arrays.asList(receiver("00:11:22:33:44:01", "BDL-R1-0001"), receiver("00:11:22:33:44:02", "BDL-R1-0002"));
        AtomicReference<Device> chosen = new AtomicReference<>();
        LanlanixDeviceSelectDialog dialog = new LanlanixDeviceSelectDialog(activity, devices);
        dialog.setOnChoiceDialogListener(chosen::set);
        dialog.show();
        ShadowLooper.idleMainLooper();

        TextView confirm = dialog.findViewById(R.id.dlg_btn_right);
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(confirm);
        assertEquals("请先选择要连接的设备", ShadowToast.getTextOfLatestToast());
        assertNull(chosen.get());

        ListView list = dialog.findViewById(R.id.lv);
        list.performItemClick(null, 1, 0);
        com.garralin.cloudquery_leader.dailytask.DailyTestSupport.tap(confirm);
        assertEquals("BDL-R1-0002", chosen.get().getName());
        assertFalse(dialog.isShowing());
    }
}

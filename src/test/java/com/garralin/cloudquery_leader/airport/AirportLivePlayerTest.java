package com.garralin.cloudquery_leader.airport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.garralin.cloudquery_leader.airport.ui.AirportLivePlayer;
import com.garralin.cloudquery_leader.nicevideoplayer.NiceVideoPlayer;
import com.garralin.cloudquery_leader.nicevideoplayer.NiceVideoPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The dock's live stream plays in the full-screen player; an empty stream address only says so. */
@RunWith(RobolectricTestRunner.class)
public class AirportLivePlayerTest {

    @Test
    public void liveStreamPlays_emptyAddressRefused() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AirportLivePlayer live = new AirportLivePlayer(host);
        live.show3(host.getWindow().getDecorView(), "", "机场1");
        assertEquals("直播地址为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host.getApplication()).getLatestPopupWindow());

        String url = "rtmp://127.0.0.1/live/dock1";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        live.show3(host.getWindow().getDecorView(), url, "机场1");
        assertTrue(shadowOf(host.getApplication()).getLatestPopupWindow().isShowing());
        NiceVideoPlayer player = NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer();
        for (int i = 0; i < 100 && !player.isPlaying(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(player.isPlaying());
    }
}

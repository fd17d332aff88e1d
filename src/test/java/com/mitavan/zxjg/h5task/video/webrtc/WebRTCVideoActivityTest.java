package com.mitavan.zxjg.h5task.video.webrtc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.mitavan.zxjg.h5task.video.webrtc.bean.VideoLineBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** A call line opens the call screen, which dials the line's signalling server. */
@RunWith(RobolectricTestRunner.class)
public class WebRTCVideoActivityTest {

    @Test
    public void callToAServerThatIsDownFailsWithItsReason() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort(); // closed again: nobody answers there
        }
        VideoLineBean line = new Gson().fromJson("{\"userID\":\"u1\",\"roomName\":\"TB-1\",\"webRtcSocketUrl\":"
                + "\"http://127.0.0.1:" + port + "\",\"tcpClientEndpoint\":\"127.0.0.1:3478\",\"PCUserName\":\"pc1\"}",
                VideoLineBean.class);
        Intent intent = new Intent().putExtra("VideoLineBean", line).putExtra("VideoConfig", "{\"mbHangUp\":\"true\"}");
        WebRTCVideoActivity call = Robolectric.buildActivity(WebRTCVideoActivity.class, intent).setup().get();

        String toast = null;
        for (int i = 0; i < 50 && (toast == null || !toast.startsWith("连接出现异常:")); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            toast = ShadowToast.getTextOfLatestToast();
        }
        assertTrue(String.valueOf(toast), toast.startsWith("连接出现异常:") && toast.contains(String.valueOf(port)));
        call.finish();
    }

    @Test
    public void headsetPluggedOutOnAPhoneWithoutBluetoothKeepsTheSpeaker() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        VideoLineBean line = new Gson().fromJson("{\"userID\":\"u1\",\"roomName\":\"TB-1\",\"webRtcSocketUrl\":"
                + "\"http://127.0.0.1:1\",\"tcpClientEndpoint\":\"127.0.0.1:3478\",\"PCUserName\":\"pc1\"}",
                VideoLineBean.class);
        WebRTCVideoActivity call = Robolectric.buildActivity(WebRTCVideoActivity.class,
                new Intent().putExtra("VideoLineBean", line)).setup().get();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertTrue(audio.isSpeakerphoneOn());
        call.finish();
    }
}

// Stand-in for WebRTC (org.webrtc; org.webrtc:google-webrtc is not served, and the served webrtc-sdk is native only and has dropped the Plan-B calls the app makes): lists the device's cameras (android.hardware.Camera) and makes capturers for them. The
// capturers deliver no frames on this host.
package org.webrtc;

import android.content.Context;
import android.hardware.Camera;

public class Camera1Enumerator {
    private final boolean captureToTexture;

    public Camera1Enumerator(boolean captureToTexture) {
        this.captureToTexture = captureToTexture;
    }

    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) names[i] = "Camera " + i;
        return names;
    }

    private static Camera.CameraInfo info(String name) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Integer.parseInt(name.substring("Camera ".length())), info);
        return info;
    }

    public boolean isFrontFacing(String deviceName) {
        return info(deviceName).facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public boolean isBackFacing(String deviceName) {
        return info(deviceName).facing == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraVideoCapturer() {
            private boolean capturing;

            @Override
            public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
            }

            @Override
            public void startCapture(int width, int height, int framerate) {
                capturing = true;
            }

            @Override
            public void stopCapture() {
                capturing = false;
            }

            @Override
            public boolean isScreencast() {
                return false;
            }

            @Override
            public void dispose() {
                capturing = false;
            }
        };
    }
}

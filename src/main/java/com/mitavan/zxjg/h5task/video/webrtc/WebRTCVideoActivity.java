/*
 * Runs a WebRTC video call inside an activity and can swap the outgoing video between the back
 * camera, the front camera and a UAV feed. initWebRtc builds the factory, the shared EGL context,
 * the audio track and a single local stream. startCall then opens a websocket signaling session
 * whose callbacks lazily create one PeerConnection per remote peer id and carry offers, answers
 * and ICE candidates. Pool threads poll a UAV message queue, open a local socket to the UAV app
 * and send a location message every second while the call flag is set. onDestroy releases
 * capturers, sockets, peers, the factory and the EGL context.
 */
package com.mitavan.zxjg.h5task.video.webrtc;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mitavan.onemap.ksdkmultimedia.hawkeye.HawkeyeView;
import com.mitavan.zxjg.common.thread.ThreadPoolManager;
import com.mitavan.zxjg.common.ui.widgets.CommonDialog;
import com.mitavan.zxjg.common.utils.ToastUtils2;
import com.mitavan.zxjg.h5task.R;
import com.mitavan.zxjg.h5task.uav.UavManager;
import com.mitavan.zxjg.h5task.uav.UavMsgBean;
import com.mitavan.zxjg.h5task.video.BaseVideoActivity;
import com.mitavan.zxjg.h5task.video.webrtc.bean.RTCCandidate;
import com.mitavan.zxjg.h5task.video.webrtc.bean.RTCOfferAnswer;
import com.mitavan.zxjg.h5task.video.webrtc.bean.UserLocation;
import com.mitavan.zxjg.h5task.video.webrtc.bean.VideoCallBackEventBus;
import com.mitavan.zxjg.h5task.video.webrtc.uavlink.UavMsgQueue;
import com.mitavan.zxjg.h5task.video.webrtc.uavlink.UavMsgSender;
import com.mitavan.zxjg.h5task.video.webrtc.uavlink.UavSocketClient;
import com.mitavan.zxjg.h5task.video.webrtc.uavlink.UavVideoCapturer;
import com.orhanobut.logger.Logger;

import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import protocol.PeerLocationMessage;

/**
 * Reads videoLine for endpoints, credentials and ids, and videoConfig for button visibility. The
 * callEnding flag keeps the location loop alive, and callStarted doubles as a front-camera flag in
 * switchCamera.
 */
public class WebRTCVideoActivity extends BaseVideoActivity {

    private HawkeyeView hawkeyeView2;
    private ImageView stopIm, switchCameraIm;
    private SurfaceViewRenderer localView;
    private SignalingClient signaling;
    private HeadsetConnectionReceiver headsetReceiver;

    /**
     * Written on a pool thread in handleUavMsg and read on the UI thread in onDestroy, hence
     * volatile.
     */
    private volatile UavSocketClient socketClient;
    private UavMsgSender closeMsgSender;
    /**
     * Non-null while a queue-polling task is scheduled. The task clears it when its loop ends,
     * which lets switchToUav schedule a fresh one.
     */
    private volatile Runnable msgPollTask;
    private TextView uavLink;
    private TextView info;

    /**
     * Filled once in initWebRtc with a STUN entry and a TURN entry, then shared by every
     * PeerConnection.
     */
    private List<PeerConnection.IceServer> iceServers;
    private EglBase eglBase;
    private EglBase.Context eglBaseContext;
    private PeerConnectionFactory peerConnectionFactory;
    private SurfaceTextureHelper surfaceTextureHelper;
    private AudioManager audioManager;

    /**
     * Each capturer is paired with its own track. activeCapturer and activeVideoTrack point at the
     * pair currently in localStream, and the swap methods compare against them.
     */
    private VideoCapturer backCapturer, frontCapturer;
    private VideoTrack backVideoTrack, frontVideoTrack;
    private volatile VideoCapturer uavCapturer;
    private volatile VideoCapturer activeCapturer;
    private volatile VideoTrack uavVideoTrack;
    private volatile VideoTrack activeVideoTrack;
    private volatile MediaStream localStream;

    /**
     * All three video tracks are created with this same id, so peers see one video track id
     * whichever source is active.
     */
    private final String videoTrackId = "100";
    private final String audioTrackId = "101";
    /**
     * Every capturer is started at 640x480 and 24 fps through these values.
     */
    private final int videoWidth = 640;
    private final int videoHeight = 480;
    private final int videoFps = 24;

    /**
     * Keyed by remote peer id. An entry is created on the first signaling event for that id and
     * removed when the peer leaves or all peers are closed.
     */
    private HashMap<String, PeerConnection> peerConnections = new HashMap<String, PeerConnection>();
    /**
     * Text shown in the info view. Only UAV state "5" changes it.
     */
    private volatile String gpsMessage = "";

    /**
     * Must run after onCreate has found localView, because it initializes that renderer. It leaves
     * the back camera capturing and localStream holding the back video track plus the audio track.
     */
    private void initWebRtc() {
        this.iceServers = new ArrayList<>();
        // STUN and TURN both point at the TCP client endpoint. Only the TURN entry carries the
        // user name and password from videoLine.
        this.iceServers.add(PeerConnection.IceServer.builder("stun:" + videoLine.getTcpClientEndpoint()).createIceServer());
        PeerConnection.IceServer.Builder builder = PeerConnection.IceServer.builder("turn:" + videoLine.getTcpClientEndpoint());
        builder.setUsername(videoLine.getMbUserName());
        builder.setPassword(videoLine.getMbUserPwd());
        this.iceServers.add(builder.createIceServer());

        // One EGL context is shared by the encoder, decoder, capture helper and renderer so frames
        // can pass between them as textures.
        eglBase = EglBase.create();
        eglBaseContext = eglBase.getEglBaseContext();

        // initialize has to be called before the factory builder is used.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(this).createInitializationOptions());
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        // The two true flags turn on the Intel VP8 encoder and H.264 high profile in WebRTC's
        // default encoder factory.
        DefaultVideoEncoderFactory videoEncoderFactory = new DefaultVideoEncoderFactory(eglBaseContext, true, true);
        DefaultVideoDecoderFactory videoDecoderFactory = new DefaultVideoDecoderFactory(eglBaseContext);
        peerConnectionFactory = PeerConnectionFactory.builder().setOptions(options)
                .setVideoEncoderFactory(videoEncoderFactory)
                .setVideoDecoderFactory(videoDecoderFactory)
                .createPeerConnectionFactory();

        // This single capture helper is handed to every capturer's initialize call and is disposed
        // in onDestroy.
        surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBaseContext);

        // The back camera starts capturing here, so the local preview shows before signaling
        // connects.
        backCapturer = createCapturer(false);
        VideoSource backVideoSource = peerConnectionFactory.createVideoSource(backCapturer.isScreencast());
        backCapturer.initialize(surfaceTextureHelper, getApplicationContext(), backVideoSource.getCapturerObserver());
        backCapturer.startCapture(videoWidth, videoHeight, videoFps);

        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Puts the device into voice-call audio mode. Speaker routing is decided later by
        // enableSpeakerphone and updateAudioRoute.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        MediaConstraints audioConstraints = new MediaConstraints();
        // Legacy goog* keys that WebRTC's audio source reads to enable noise suppression and echo
        // cancellation.
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        AudioSource audioSource = peerConnectionFactory.createAudioSource(audioConstraints);

        // Mirroring is off for the back camera. switchCamera turns it on when the front camera
        // becomes active.
        localView.setMirror(false);
        localView.init(eglBaseContext, null);

        backVideoTrack = peerConnectionFactory.createVideoTrack(videoTrackId, backVideoSource);
        AudioTrack localAudioTrack = peerConnectionFactory.createAudioTrack(audioTrackId, audioSource);
        backVideoTrack.addSink(localView);

        // The same stream object is added to every PeerConnection, so swapping its video track
        // changes what all peers receive.
        localStream = peerConnectionFactory.createLocalMediaStream("mediaStream");
        localStream.addTrack(backVideoTrack);
        localStream.addTrack(localAudioTrack);
        // The back pair is marked active so the first swap knows what to stop.
        activeCapturer = backCapturer;
        activeVideoTrack = backVideoTrack;
    }

    /**
     * Camera1Enumerator(false) captures to byte buffers rather than textures. The method returns
     * the first camera facing the requested way that yields a capturer, or null if none does.
     */
    private VideoCapturer createCapturer(boolean front) {
        Camera1Enumerator enumerator = new Camera1Enumerator(false);
        String[] names = enumerator.getDeviceNames();
        for (String name : names) {
            boolean matches = front ? enumerator.isFrontFacing(name) : enumerator.isBackFacing(name);
            if (matches) {
                CameraVideoCapturer capturer = enumerator.createCapturer(name, null);
                if (capturer != null) return capturer;
            }
        }
        return null;
    }

    /**
     * Sets up media first so that localStream exists before any signaling callback calls
     * getPeerConnection.
     */
    protected void startCall() {
        initWebRtc();
        registerHeadsetReceiver();
        String url = videoLine.getWebRtcSocketUrl();
        url = url.replace("http", "ws");
        // UI work in these callbacks goes through runOnUiThread or showToastOnUi, whichever thread
        // the signaling client invokes them on.
        signaling = new SignalingClient(url + "/ws", videoLine.getUserID(), videoLine.getRoomName(), new SignalingClient.Callback() {
            @Override
            public void onConnected() {
                runOnUiThread(this::showHangUpButton);
                showToastOnUi("连接成功！");
                enableSpeakerphone();
                // The flag is set before startInitLoop because the loop exits as soon as it reads
                // false.
                callEnding.set(true);
                startInitLoop();
            }

            @Override
            public void onPeerJoined(String peerId, int index) {
                showToastOnUi("PeerJoined！");
                // When a peer joins, this side is the caller. It creates the offer, sets it
                // locally and then sends it to that peer id.
                PeerConnection pc = getPeerConnection(peerId);
                pc.createOffer(new SimpleSdpObserver(peerId) {
                    @Override
                    public void onCreateSuccess(SessionDescription sdp) {
                        try {
                            pc.setLocalDescription(new SimpleSdpObserver(peerId), sdp);
                            signaling.sendOffer(sdp, peerId);
                            showToastOnUi("发起成功！");
                        } catch (Exception e) {
                            String message = e.getMessage();
                            new StringBuilder().append("setLocalDescription()").append(message);
                        }
                    }
                }, new MediaConstraints());
            }

            @Override
            public void onOfferReceived(String peerId, RTCOfferAnswer sdp) {
                // Callee path: the remote offer is applied first, then an answer is created, set
                // locally and sent back to the same peer id.
                PeerConnection pc = getPeerConnection(peerId);
                pc.setRemoteDescription(new SimpleSdpObserver(peerId),
                        new SessionDescription(SessionDescription.Type.OFFER, sdp.getSdp()));
                MediaConstraints constraints = new MediaConstraints();
                constraints.optional.add(new MediaConstraints.KeyValuePair("audio", "true"));
                constraints.optional.add(new MediaConstraints.KeyValuePair("video", "true"));
                pc.createAnswer(new SimpleSdpObserver(peerId) {
                    @Override
                    public void onCreateSuccess(SessionDescription sdp) {
                        super.onCreateSuccess(sdp);
                        pc.setLocalDescription(this, sdp);
                        signaling.sendAnswer(sdp, peerId);
                    }
                }, constraints);
            }

            @Override
            public void onAnswerReceived(String peerId, RTCOfferAnswer sdp) {
                // Completes the handshake for an offer this side sent in onPeerJoined.
                PeerConnection pc = getPeerConnection(peerId);
                pc.setRemoteDescription(new SimpleSdpObserver(peerId),
                        new SessionDescription(SessionDescription.Type.ANSWER, sdp.getSdp()));
            }

            @Override
            public void onCandidateReceived(String peerId, RTCCandidate candidate) {
                // Each candidate is applied to the connection for its sender id, which creates a
                // connection if none exists yet.
                PeerConnection pc = getPeerConnection(peerId);
                pc.addIceCandidate(
                        new IceCandidate(candidate.getSdpMid(), candidate.getSdpMLineIndex(), candidate.getCandidate()));
            }

            @Override
            public void onLocationReceived(String peerId, UserLocation location) {
                showToastOnUi("LocationReceived！");
            }

            @Override
            public void onPeerLeft(String peerId, int index, boolean connected, String message) {
                // The entry is removed before closing so later events for this id build a new
                // connection. The local stream is detached before close and dispose.
                PeerConnection pc = getPeerConnection(peerId);
                peerConnections.remove(peerId);
                pc.removeStream(localStream);
                pc.close();
                pc.dispose();
                // The activity ends only when the leaving peer matches the PC user name, ignoring
                // case. It then posts event 502 and finishes. Other peers leaving only drop their
                // connection.
                if (!TextUtils.isEmpty(peerId) && peerId.equalsIgnoreCase(videoLine.getPCUserName())) {
                    showToastOnUi("对方已挂断！");
                    callEnding.set(false);
                    EventBus.getDefault().post(new VideoCallBackEventBus(502, "对方已挂断！"));
                    finish();
                }
            }

            @Override
            public void onError(Exception e) {
                // Clearing callEnding here and in onDisconnected stops the location loop after its
                // current pass.
                callEnding.set(false);
                showToastOnUi("连接出现异常:" + e.getMessage());
            }

            @Override
            public void onDisconnected() {
                callEnding.set(false);
                showToastOnUi("已断开连接！");
                // Every peer connection is torn down, but the local media stays live.
                closePeerConnections();
            }

            private void showHangUpButton() {
                stopIm.setVisibility(View.VISIBLE);
            }
        });
        signaling.connect();
    }

    /**
     * Listens for wired headset plugs and Bluetooth connection-state changes. The receiver is
     * unregistered in onDestroy.
     */
    private void registerHeadsetReceiver() {
        headsetReceiver = new HeadsetConnectionReceiver(this::onHeadsetAction);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(headsetReceiver, intentFilter);
    }

    private void onHeadsetAction(HeadsetConnectionReceiver.HeadsetAction action) {
        updateAudioRoute();
    }

    // Speaker only when neither a wired nor a Bluetooth headset is connected.
    public void updateAudioRoute() {
        boolean useSpeaker = true;
        BluetoothAdapter adapter = null;
        if (audioManager.isWiredHeadsetOn()) {
            useSpeaker = false;
        } else {
            adapter = BluetoothAdapter.getDefaultAdapter();
            useSpeaker = adapter == null || BluetoothProfile.STATE_CONNECTED != adapter
                    .getProfileConnectionState(BluetoothProfile.HEADSET);
            if (adapter == null || BluetoothProfile.STATE_CONNECTED != adapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {
                useSpeaker = true;
            }
        }
        // The speaker is only toggled when its state differs. For example, with no wired headset
        // and a connected Bluetooth headset, useSpeaker is false and the speaker is turned off.
        if (audioManager.isSpeakerphoneOn() != useSpeaker)
            audioManager.setSpeakerphoneOn(useSpeaker);
    }

    /**
     * Views are looked up before startCall because initWebRtc and the signaling callbacks use
     * localView and stopIm.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webrtc_video_sdk);
        hawkeyeView2 = findViewById(R.id.hawkeye_view);
        stopIm = findViewById(R.id.stop_im);
        uavLink = findViewById(R.id.uav_link);
        switchCameraIm = findViewById(R.id.image_switch_camera);
        info = findViewById(R.id.info);
        localView = findViewById(R.id.localView);
        setHawkeyeView(hawkeyeView2);
        stopIm.setOnClickListener(this::onStopClick);
        uavLink.setOnClickListener(this::onUavLinkClick);
        switchCameraIm.setOnClickListener(this::onSwitchCameraClick);

        // The hang-up button shows from the start only when mbHangUp is "true" in any case.
        // Otherwise it stays hidden until onConnected shows it.
        Boolean buttonHide = "true".equalsIgnoreCase(videoConfig.getMbHangUp());
        stopIm.setVisibility(buttonHide ? View.VISIBLE : View.GONE);

        // The UAV link button is shown only when uavVideo is "true", ignoring case.
        Boolean uavVideo = "true".equalsIgnoreCase(videoConfig.getUavVideo());
        uavLink.setVisibility(uavVideo ? View.VISIBLE : View.GONE);

        initShapeInfo(getIntent());
        startCall();
    }

    private void onSwitchCameraClick(View view) {
        switchCamera();
    }

    /**
     * The front capturer and its track are built on the first switch. They are initialized but not
     * started until activateCapture runs.
     */
    private void switchCamera() {
        if (frontCapturer == null) {
            frontCapturer = createCapturer(true);
            VideoSource frontVideoSource = peerConnectionFactory.createVideoSource(frontCapturer.isScreencast());
            frontCapturer.initialize(surfaceTextureHelper, getApplicationContext(),
                    frontVideoSource.getCapturerObserver());
            frontVideoTrack = peerConnectionFactory.createVideoTrack(videoTrackId, frontVideoSource);
        }

        try {
            // While the UAV feed is active, a switch always returns to the back camera. It also
            // stops the GPS polling loop and records the back camera in callStarted.
            if (UavManager.uavCaptureActive) {
                if (backCapturer != activeCapturer && backVideoTrack != activeVideoTrack) {
                    stopActiveCapture();
                    activateCapture(backCapturer, backVideoTrack);
                }
                gpsMessagePolling = false;
                UavManager.uavCaptureActive = false;
                localView.setMirror(false);
                callStarted.set(false);
            } else {
                // callStarted true means the front camera is active. For example, if it is false,
                // the front pair is activated, mirroring turns on and the flag becomes true; the
                // next switch reverses this.
                boolean front = callStarted.get();
                VideoCapturer newCapturer = front ? backCapturer : frontCapturer;
                VideoTrack newVideoTrack = front ? backVideoTrack : frontVideoTrack;
                if (newCapturer != activeCapturer && newVideoTrack != activeVideoTrack) {
                    stopActiveCapture();
                    activateCapture(newCapturer, newVideoTrack);
                }
                localView.setMirror(!front);
                callStarted.set(!front);
            }
        } catch (Exception e) {
            Logger.t("WebRTCVideoActivity").e(e.getMessage());
        }
    }

    /**
     * Called on the UI thread from handleUavMsg. The UAV capturer is built once with the same
     * track id. Setting uavCaptureActive makes the location loop send UAV messages instead of
     * camera messages.
     */
    private void startUavCapture() {
        if (uavCapturer == null) {
            uavCapturer = new UavVideoCapturer();
            VideoSource uavVideoSource = peerConnectionFactory.createVideoSource(uavCapturer.isScreencast());
            uavCapturer.initialize(surfaceTextureHelper, getApplicationContext(),
                    uavVideoSource.getCapturerObserver());
            uavVideoTrack = peerConnectionFactory.createVideoTrack(videoTrackId, uavVideoSource);
        }
        try {
            if (uavCapturer != activeCapturer && uavVideoTrack != activeVideoTrack) {
                stopActiveCapture();
                activateCapture(uavCapturer, uavVideoTrack);
            }
            localView.setMirror(false);
            UavManager.uavCaptureActive = true;
        } catch (Exception e) {
            Logger.t("WebRTCVideoActivity").e(e.getMessage());
        }
    }

    /**
     * stopCapture can throw InterruptedException, which the callers catch. Removing the sink and
     * the track keeps localStream at one video track at a time.
     */
    private void stopActiveCapture() throws InterruptedException {
        activeCapturer.stopCapture();
        activeVideoTrack.removeSink(localView);
        localStream.removeTrack(activeVideoTrack);
    }

    /**
     * The active pointers are updated only after the new capture has started and its track has
     * been added.
     */
    private void activateCapture(@NonNull VideoCapturer capGurer, @NonNull VideoTrack track) {
        capGurer.startCapture(videoWidth, videoHeight, videoFps);
        track.addSink(localView);
        localStream.addTrack(track);
        activeCapturer = capGurer;
        activeVideoTrack = track;
    }

    /**
     * Synchronized lookup-or-create. A new connection gets the shared ICE servers and localStream,
     * and forwards each local ICE candidate through signaling tagged with this peer id.
     */
    private synchronized PeerConnection getPeerConnection(String id) {
        if (peerConnections.containsKey(id))
            return peerConnections.get(id);
        PeerConnection pc = peerConnectionFactory
                .createPeerConnection(this.iceServers, new SimplePeerObserver(id) {
                    @Override
                    public void onAddStream(MediaStream mediaStream) {
                        super.onAddStream(mediaStream);
                    }

                    @Override
                    public void onIceCandidate(IceCandidate iceCandidate) {
                        super.onIceCandidate(iceCandidate);
                        signaling.sendCandidate(iceCandidate, id);
                    }

                    @Override
                    public void onRemoveStream(MediaStream mediaStream) {
                        super.onRemoveStream(mediaStream);
                    }
                });
        pc.addStream(localStream);
        peerConnections.put(id, pc);
        return pc;
    }

    /**
     * Each connection is detached from localStream, closed and disposed, then the map is emptied
     * so later signaling starts fresh.
     */
    private void closePeerConnections() {
        for (HashMap.Entry<String, PeerConnection> entry : peerConnections.entrySet()) {
            entry.getValue().removeStream(localStream);
            entry.getValue().close();
            entry.getValue().dispose();
        }
        peerConnections.clear();
    }

    private void onStopClick(View view) {
        // Hang Up.
        showHangUpDialog();
    }

    private void showToastOnUi(String message) {
        runOnUiThread(() -> showToast(message));
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Written on the UI thread and read by the pool polling loop. Setting it to false ends that
     * loop.
     */
    private volatile boolean gpsMessagePolling = false;

    private void onUavLinkClick(View view) {
        switchToUav();
    }

    private void switchToUav() {
        // Polling is enabled before the early returns. If the UAV capturer exists and the drone
        // module is running, nothing else is redone.
        gpsMessagePolling = true;
        if (uavCapturer != null && isDroneModuleRunning())
            return;

        // The hang-up button being visible is used as the sign that signaling has connected.
        if (stopIm.getVisibility() != View.VISIBLE) {
            Toast.makeText(this, "连接成功后才能切换无人机！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The close-message sender is started once on the pool and kept for the close message sent
        // from onDestroy.
        if (closeMsgSender == null) {
            closeMsgSender = new UavMsgSender();
            ThreadPoolManager.getInstance().execute(closeMsgSender);
        }
        UavManager.getInstance().setLaunchCallback(this::launchUavApp);
        UavManager.getInstance().reset();
        UavManager.getInstance().setShape(videoLine.getShapeTag(),
                videoLine.getShape());
        // The same request code 1113 is passed here and to startActivityForResult in launchUavApp.
        UavManager.getInstance().startUavApp(this, 1113, videoLine.getMbUserName(), "");
        if (msgPollTask == null) {
            msgPollTask = new Runnable() {
                @Override
                public void run() {
                    // Polls the UAV queue repeatedly and handles each non-null message until
                    // gpsMessagePolling turns false.
                    while (gpsMessagePolling) {
                        UavMsgBean bean = UavMsgQueue.getInstance().poll();
                        if (bean != null)
                            handleUavMsg(bean);
                    }
                    msgPollTask = null;
                }
            };
            ThreadPoolManager.getInstance().execute(msgPollTask);
        }
    }

    private void launchUavApp(Intent intent) {
        try {
            startActivityForResult(intent, 1113);
        } catch (Exception e) {
            ToastUtils2.setGravity(getApplicationContext(), Gravity.CENTER, 0, 0);
            ToastUtils2.show(getApplicationContext(), "无法启动无人机应用，请更新无人机应用！");
        }
    }

    /**
     * Runs on the polling thread. Every message, whatever its state, ends by refreshing the info
     * text on the UI thread.
     */
    private void handleUavMsg(UavMsgBean bean) {
        String msgState = bean.getState();
        switch (msgState) {
            case "5":
                // State "5" sets the warning text and then continues into the "2" handling below.
                gpsMessage = "请切换无人机应用，并登录大疆账号，避免飞行控制出现异常！";
                // falls through to connect the UAV socket
            case "2":
                try {
                    // The socket is opened only once, to port 8099 on the local host with a
                    // 3-second read timeout. Its client runs on the pool, and the video is
                    // switched to the UAV feed on the UI thread.
                    if (socketClient == null) {
                        Socket clientSocket = new Socket(InetAddress.getLocalHost(), 8099);
                        clientSocket.setSoTimeout(3000);
                        socketClient = new UavSocketClient(clientSocket);
                        ThreadPoolManager.getInstance().execute(socketClient);
                        runOnUiThread(this::startUavCapture);
                    }
                } catch (Exception e) {
                    e.toString();
                    e.printStackTrace();
                }
                break;
            case "3":
                // State "3" stops polling and shows a dialog for the file path carried by the
                // message.
                gpsMessagePolling = false;
                runOnUiThread(() -> showUavDialog(bean));
                break;
            default:
                break;
        }
        runOnUiThread(this::refreshInfoText);
    }

    private void refreshInfoText() {
        info.setText(gpsMessage);
    }

    private void startInitLoop() {
        ThreadPoolManager.getInstance().execute(this::sendInitLoop);
    }

    /**
     * Runs on a pool thread while callEnding is true. Each pass sends a UAV or a camera location
     * message, depending on which source is active.
     */
    private void sendInitLoop() {
        String initMessage;
        while (BaseVideoActivity.callEnding.get()) {
            if (UavManager.uavCaptureActive) {
                initMessage = PeerLocationMessage.buildUavMessage((byte) 3, videoLine.getUserID(),
                        videoLine.getXzqdm());
            } else {
                initMessage = PeerLocationMessage.buildCameraMessage((byte) 3, videoLine.getUserID(),
                        videoLine.getXzqdm(), fiveParams, callStarted.get());
            }
            // The one-second pause happens only after a non-empty message has been sent.
            if (!TextUtils.isEmpty(initMessage)) {
                try {
                    signaling.send(initMessage);
                    new StringBuilder().append("initSDK: ").append(initMessage);
                    Thread.sleep(1000L);
                } catch (Exception e) {
                    new StringBuilder().append("initSDK: --------------").append(e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    private void showUavDialog(UavMsgBean bean) {
        CommonDialog commonDialog = new CommonDialog(this, R.style.dialog, bean.getFilePath());
        commonDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Teardown stops and disposes the capturers first, then stops signaling, the receiver, UAV
     * messaging and polling, and the peers. The surface helper, factory and EGL context are
     * released last because everything before them uses them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (backCapturer != null) {
                backCapturer.stopCapture();
                backCapturer.dispose();
                backCapturer = null;
            }
            if (frontCapturer != null) {
                frontCapturer.stopCapture();
                frontCapturer.dispose();
                frontCapturer = null;
            }
            if (uavCapturer != null) {
                uavCapturer.stopCapture();
                uavCapturer.dispose();
                uavCapturer = null;
            }
            // activeCapturer always points at one of the capturers above, so here it is only
            // stopped again and cleared.
            if (activeCapturer != null) {
                activeCapturer.stopCapture();
                activeCapturer = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (signaling != null) {
            signaling.close();
        }
        if (headsetReceiver != null)
            unregisterReceiver(headsetReceiver);
        if (closeMsgSender != null) {
            sendCloseMsgAsync();
        }
        gpsMessagePolling = false;
        if (msgPollTask != null) {
            ThreadPoolManager.getInstance().remove(msgPollTask);
            msgPollTask = null;
        }
        if (socketClient != null) {
            socketClient.close();
            ThreadPoolManager.getInstance().remove(socketClient);
            socketClient = null;
        }
        closePeerConnections();
        localView.release();
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }
        if (peerConnectionFactory != null) {
            peerConnectionFactory.dispose();
            peerConnectionFactory = null;
        }
        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }
    }

    /**
     * The close message is sent on a pool thread rather than on the UI thread.
     */
    private void sendCloseMsgAsync() {
        ThreadPoolManager.getInstance().execute(this::sendCloseMsgToUav);
    }

    /**
     * Sends the close message built by UavManager, then closes the sender, removes it from the
     * pool and clears the field so it is not reused.
     */
    private void sendCloseMsgToUav() {
        try {
            String closeMsg = UavManager.getInstance().buildCloseMessage();
            closeMsgSender.send(closeMsg);
            closeMsgSender.close();
            ThreadPoolManager.getInstance().remove(closeMsgSender);
            closeMsgSender = null;
            new StringBuilder().append("sendCloseMsg2Uav: ").append(closeMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

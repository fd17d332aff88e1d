/*
 * Keeps one app-wide WebSocket connection for a user alive: it connects, sends a heartbeat every
 * 30 seconds, reconnects with a growing delay, and reports when another app session of the same
 * user logged in later. connect must run first, because it sets the socket, wsUrl, userTag and
 * token that the heartbeat and reconnect paths reuse. SocketListener callbacks drive the state.
 * onConnected resets the reconnect counter and starts the heartbeat, while errors and disconnects
 * mark the status failed and call reconnect. reconnect posts reconnectRunnable to the main-thread
 * handler, and that runnable builds a fresh socket. disconnect clears wsUrl first, so that only
 * closes not requested by the caller lead to a reconnect.
 */
package com.garralin.cloudquery_leader.websocket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.websocket.common.ICallback;
import com.garralin.cloudquery_leader.websocket.common.IWsCallback;
import com.garralin.cloudquery_leader.websocket.common.WsStatus;
import com.garralin.cloudquery_leader.websocket.request.Action;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import v2.CallbackMessage;
import v2.MessageParser;
import w2.WsRequest;
import x2.WsResponse;

public class WsManager {

    private final String logTag = getClass().getSimpleName();

    //连接超时时间 5秒
    private final static int CONNECT_TIMEOUT_MS = 5 * 1000;

    //基础通信地址
    private final static String BASE_WS_URL = System.getProperty("survey.server", "https://beta.instant-host.example:8083").replaceFirst("^http", "ws") + "/instant/gen";

    /**
     * Full endpoint built by connect and reused by reconnectRunnable; null after disconnect, which
     * makes onDisconnected skip reconnecting.
     */
    private String wsUrl;
    /**
     * 用户标识
     */
    private String userTag;

    /**
     * Sent as the WebSocket subprotocol on every connect and reconnect, not in the URL.
     */
    private String token;

    /**
     * Replaced by a new instance on each reconnect attempt; while null, reconnect returns at its
     * guard.
     */
    private WebSocket socket;

    /**
     * Reassigned to a fresh SocketListener for every socket built.
     */
    private SocketListener listener;

    //websocket 连接状态
    private WsStatus status;

    //设置5秒超时
    private final static int SOCKET_TIMEOUT_S = 5;

    //设置 10 秒请求超时
    private final static int REQUEST_TIMEOUT_MS = 10 * 1000;

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * created lazily and only once.
     */
    private static class SingletonHolder {
        private static final WsManager INSTANCE = new WsManager();
    }

    public static WsManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    //心跳发送间隔 30秒
    private static final long HEARTBEAT_INTERVAL_MS = 30 * 1000;
    /**
     * Counts heartbeat failures in a row; a success or stopHeartbeat sets it back to 0.
     */
    private int heartbeatFailCount = 0;
    private static final String HEARTBEAT_MSG = "heartbeat";

    /**
     * Sends one heartbeat and then reposts itself, so a single post from startHeartbeat keeps it
     * running every 30 seconds until stopHeartbeat removes it.
     */
    private final Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            // The empty payload does not matter, because doSendRequest always sends the heartbeat
            // text.
            sendRequest("", new ICallback() {
                @Override
                public void onSuccess(Object data) {
                    LogUtil2.log(logTag,"onSuccess: 发送心跳成功");
                    System.out.println("onSuccess: 发送心跳成功");
                    heartbeatFailCount = 0;
                }

                @Override
                public void onFail(String msg) {
                    // From the third failure on, every further failure calls reconnect until a
                    // success resets the count; reconnect's guard keeps these calls from stacking
                    // up.
                    heartbeatFailCount++;
                    if (heartbeatFailCount >= 3) {
                        reconnect();
                    }
                }
            });
            // Run again after the heartbeat interval
            handler.postDelayed(this, HEARTBEAT_INTERVAL_MS);
        }
    };

    /**
     * Bound to the main looper, so messages handled here and the posted heartbeat and reconnect
     * runnables run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    // msg.obj pairs the original ICallback with its result; for MSG_FAIL the data
                    // is the error string.
                    CallbackMessage callbackMessage = (CallbackMessage) msg.obj;
                    callbackMessage.getCallback().onSuccess(callbackMessage.getData());
                    break;
                case MSG_FAIL:
                    callbackMessage = (CallbackMessage) msg.obj;
                    callbackMessage.getCallback().onFail((String) callbackMessage.getData());
                    break;
            }
        }
    };
    /**
     * Constant-valued finals, which lets them serve as case labels in handleMessage.
     */
    private final int MSG_SUCCESS = 0x01;
    private final int MSG_FAIL = 0x02;
    /**
     * The first beat goes out after one full interval, not right away.
     */
    private void startHeartbeat() {
        handler.postDelayed(heartbeatRunnable, HEARTBEAT_INTERVAL_MS);
    }

    private void stopHeartbeat() {
        heartbeatFailCount = 0;
        // removeCallbacks drops every pending post of the runnable, which ends the
        // self-rescheduling loop.
        handler.removeCallbacks(heartbeatRunnable);
    }

    /**
     * 对指定请求支持超时处理，超时后执行重试
     *
     * @param timeoutRequest 超时的请求
     * @param callback       开始的请求回调
     * @param timeout        超时时间
     */
    private void onRequestTimeout(WsRequest timeoutRequest, final ICallback callback, long timeout) {
        // Retry counts 1 to 3 resend with the count raised by one; above 3 the request is only
        // logged and the callback is not invoked.
        if (timeoutRequest.getRetryCount() > 3) {
            //请求连续超时三次 则执行http请求
            LogUtil2.log(logTag,"timeoutHandle: 连续3次请求超时 执行http请求");
            System.out.println("timeoutHandle: 连续3次请求超时 执行http请求");

        } else {
            //执行请求
            doSendRequest(timeoutRequest, callback, timeout, timeoutRequest.getRetryCount() + 1);
            LogUtil2.log(logTag,"timeoutHandle: 发起第" + timeoutRequest.getRetryCount() + "次请求");
            System.out.println("timeoutHandle: 发起第" + timeoutRequest.getRetryCount() + "次请求");
        }
    }

    class SocketListener extends WebSocketAdapter {

        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
            super.onConnectError(websocket, exception);
            LogUtil2.log(logTag,"onConnectError: 连接错误 " + exception);
            System.out.println("onConnectError: 连接错误 " + exception);
            // Status has to leave CONNECTING before reconnect, or reconnect's guard would return
            // without scheduling a retry.
            setStatus(WsStatus.CONNECT_FAIL);
            reconnect();

        }

        /**
         * 仅仅初次连接 或者  断连重连成功时 回调
         * @param websocket
         * @param headers
         * @throws Exception
         */
        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
            super.onConnected(websocket, headers);

            LogUtil2.log(logTag,"onConnected: 连接成功");
            System.out.println("onConnected: 连接成功");
            setStatus(WsStatus.CONNECT_SUCCESS);
            // Zeroes the attempt counter, so the next outage starts again at the 3-second delay.
            resetReconnect();
            startHeartbeat();
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
            LogUtil2.log(logTag,"onDisconnected: 断开连接");
            System.out.println("onDisconnected: 断开连接");
            setStatus(WsStatus.CONNECT_FAIL);
            // Heartbeats restart only in onConnected.
            stopHeartbeat();
            // disconnect clears wsUrl before closing the socket, so a close the caller asked for
            // ends here without a reconnect.
            if (!TextUtils.isEmpty(wsUrl)){
                reconnect();
            }
        }

        @Override
        public void onTextMessage(WebSocket websocket, String text) throws Exception {
            super.onTextMessage(websocket, text);
            LogUtil2.log(logTag,"onTextMessage: isUI=" + ThreadUtil2.isMainThread() + ", text=" + text);
            System.out.println("onTextMessage: isUI=" + ThreadUtil2.isMainThread() + ", text=" + text);
            // Heartbeat echoes, in any letter case, are dropped before parsing.
            if (HEARTBEAT_MSG.equalsIgnoreCase(text)){
                return;
            }
            WsResponse response = MessageParser.parse(text);
            System.out.println("onTextMessage: response null? " + (response == null));
            if (null != response && null != response.getOnlineUsers() && response.getOnlineUsers().size() > 0){
                System.out.println("onTextMessage: online size = " + response.getOnlineUsers().size());
                List<WsResponse.OnlineUser> sameAppUsers = new ArrayList<>();
                WsResponse.OnlineUser myDevice = null;
                long lastLoginTimestamp = 0;
                // Among app and hm entries, finds the newest login timestamp and this user's own
                // entry; with duplicate matches, the last one wins.
                for (WsResponse.OnlineUser onlineUser : response.getOnlineUsers()){
                    if ("app".equalsIgnoreCase(onlineUser.getPlatform()) || "hm".equalsIgnoreCase(onlineUser.getPlatform())){
                        if (onlineUser.getTimestamp() > lastLoginTimestamp){
                            lastLoginTimestamp = onlineUser.getTimestamp();
                        }
                        if (null != userTag && userTag.equalsIgnoreCase(onlineUser.getUserTag())){
                            myDevice = onlineUser;
                        }
                        sameAppUsers.add(onlineUser);
                    }
                }
                // Example: own entry at 1000 and another entry at 2000 gives onKickout(2000);
                // equal timestamps, or no own entry, trigger nothing.
                if (null != myDevice && myDevice.getTimestamp() < lastLoginTimestamp){
                    LogUtil2.log(logTag,"onTextMessage: need be kicked out");
                    System.out.println("onTextMessage: need be kicked out");
                    // Called on the thread that delivered the text, not posted through handler.
                    if (null != kickOutListener){
                        kickOutListener.onKickout(lastLoginTimestamp);
                    }
                }
            }



        }


    }

    public interface OnKickOutListener{
        void onKickout(long lastLoginTimestamp);
    }

    /**
     * While null, a detected kick-out is only logged.
     */
    private OnKickOutListener kickOutListener;

    private WsStatus getStatus() {
        return status;
    }

    public void disconnect(){
        // With userTag null, later online lists never match an own entry, so no kick-out fires.
        userTag = null;
        // Must be cleared before socket.disconnect, since onDisconnected reads it to decide
        // whether to reconnect.
        wsUrl = null;
        if (null != socket){
            socket.disconnect();
        }
    }

    public void setOnKickOutListener(OnKickOutListener kickOutListener){
        this.kickOutListener = kickOutListener;
    }

    /**
     *
     * @param token 用户授权token
     * @param userTag 用户标识
     */
    public void connect(String token, String userTag){
        LogUtil2.log(logTag,"init: userTag=" + userTag);
        System.out.println("init: userTag=" + userTag);
        try {
            this.userTag = userTag;
            this.token = token;
            // The user tag, not the token, goes in the tk parameter; for example, tag u1 yields
            // the base URL plus ?pl=app&tk=u1.
            wsUrl = BASE_WS_URL + "?pl=app&tk=" + this.userTag;
            // connectAsynchronously returns at once and the outcome arrives through
            // SocketListener; any exception while building the socket is printed and leaves status
            // unchanged.
            socket = new WebSocketFactory().createSocket(wsUrl, CONNECT_TIMEOUT_MS)
                    .addHeader("User-Agent", "gtdcy_app_android")
                    .addHeader("app-system", "gtdcy_app_android")
                    .addProtocol(token)
                    .setFrameQueueSize(SOCKET_TIMEOUT_S)
                    .setMissingCloseFrameAllowed(false)
                    .addListener(listener = new WsManager.SocketListener())
                    .connectAsynchronously();
            setStatus(WsStatus.CONNECTING);
            LogUtil2.log(logTag,"第一次连接");
            System.out.println("第一次连接");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private <T> void doSendRequest(final T data, final ICallback callback, final long timeOut, final int retryCount) {
        // When offline, callback.onFail runs synchronously on the caller's thread rather than
        // through handler.
        if (NetworkUtil2.isNetworkAvailable(SurveyApp.getContext())) {


            // Turns success and error into handler messages so the ICallback runs on the main
            // thread; a timeout produces no message.
            IWsCallback iWsCallback = new IWsCallback() {
                @Override
                public void onSuccess(Object response) {
                    handler.obtainMessage(MSG_SUCCESS, new CallbackMessage(callback, response)).sendToTarget();
                }

                @Override
                public void onError(String errMessage,WsRequest request,Action actionInfo) {
                    handler.obtainMessage(MSG_FAIL, new CallbackMessage(callback, errMessage)).sendToTarget();
                }

                @Override
                public void onTimeOut(WsRequest request,Action actionInfo) {

                }
            };

            // The text sent is always the heartbeat string, whatever data holds.
            socket.sendText(HEARTBEAT_MSG);
            LogUtil2.log(logTag,"sendReq: 发送心跳");
            System.out.println("sendReq: 发送心跳");

        } else {
            //通知请求失败 网络不可用
            callback.onFail("网络不可用");
        }

    }

    private void sendRequest(final Object content, final ICallback callback) {
        // Uses the 10-second default timeout and starts at retry count 1.
        sendRequestWithTimeout(content, callback, REQUEST_TIMEOUT_MS);
    }

    private void sendRequestWithTimeout(final Object data, final ICallback callback, final long timeOut) {
        doSendRequest(data, callback, timeOut, 1);
    }



    private void setStatus(WsStatus status) {
        this.status = status;
    }

    private void releaseResources(){

    }

    private int reconnectCount = 0;
    private final long reconnectDelayMs = 3 * 1000;

    private final long maxReconnectDelayMs = 60 * 1000;
    public void reconnect(){
        if (!NetworkUtil2.isNetworkAvailable(SurveyApp.getContext())){
            //无网络 则不尝试重连
            reconnectCount = 0;
            LogUtil2.log(logTag,"reconnect: 重连失败，网络不可用");
            System.out.println("reconnect: 重连失败，网络不可用");
        } else {
            // Returns early when there is no socket, when socket.isOpen() is true, or while already
            // CONNECTING. This stops repeated error callbacks from stacking up attempts.
            if (socket == null || socket.isOpen() || getStatus() == WsStatus.CONNECTING) return;
            reconnectCount++;
            // Set before posting, so that further calls stop at the guard until a listener
            // callback changes the status.
            setStatus(WsStatus.CONNECTING);
            long dDelayMs = reconnectDelayMs;
            // The delay grows up to maxReconnectDelayMs. On the 5th attempt, reconnectN is 3, and
            // min(60000, 9000) gives 9000.
            if (reconnectCount > 3){
                int reconnectN = reconnectCount - 2;
                dDelayMs = Math.min(maxReconnectDelayMs, reconnectN * reconnectDelayMs);
            }
            LogUtil2.log(logTag,"reconnect: 准备开始第" + reconnectCount + "次重连，重连时间间隔为" + dDelayMs);
            System.out.println("reconnect: 准备开始第" + reconnectCount + "次重连，重连时间间隔为" + dDelayMs);
            handler.postDelayed(reconnectRunnable, dDelayMs);
        }
    }

    /**
     * Builds a new socket with the same URL, headers and subprotocol as connect; exceptions are
     * only printed.
     */
    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                socket = new WebSocketFactory().createSocket(wsUrl, CONNECT_TIMEOUT_MS)
                        .addHeader("User-Agent", "gtdcy_app_android")
                        .addHeader("app-system", "gtdcy_app_android")
                        .addProtocol(token)
                        .setFrameQueueSize(SOCKET_TIMEOUT_S)
                        .setMissingCloseFrameAllowed(false)
                        .addListener(listener = new WsManager.SocketListener())
                        .connectAsynchronously();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Called from onConnected; removeCallbacks cancels any reconnect queued before the connection
     * succeeded.
     */
    private void resetReconnect() {
        reconnectCount = 0;
        handler.removeCallbacks(reconnectRunnable);
    }
}

package com.mitavan.zxjg.h5task.video.webrtc.uavlink;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mitavan.zxjg.h5task.uav.UavMsgBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * Reads the UAV app's local link: one JSON message (UavMsgBean) a line, each put on UavMsgQueue,
 * until the link closes.
 */
public class UavSocketClient implements Runnable {
    private final Socket socket;
    private final Gson gson = new Gson();
    private volatile boolean running = true;

    public UavSocketClient(Socket socket) {
        this.socket = socket;
    }

    @Override
    public void run() {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            while (running) {
                String line;
                try {
                    line = reader.readLine();
                } catch (SocketTimeoutException e) {
                    continue;
                }
                if (line == null) {
                    break;
                }
                try {
                    UavMsgBean bean = gson.fromJson(line, UavMsgBean.class);
                    if (bean != null) {
                        UavMsgQueue.getInstance().offer(bean);
                    }
                } catch (JsonSyntaxException ignored) {
                    // not a message of the link
                }
            }
        } catch (IOException ignored) {
            // the link went down
        }
    }

    public void close() {
        running = false;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}

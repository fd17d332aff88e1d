package com.mitavan.zxjg.h5task.video.webrtc.uavlink;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Writes messages to the UAV app's command port on this phone (8098), one line each, in the order
 * they are sent; it runs on a pool thread until closed.
 */
public class UavMsgSender implements Runnable {
    static final int PORT = 8098;

    private final LinkedBlockingQueue<String> outbox = new LinkedBlockingQueue<>();
    private volatile boolean running = true;

    public void send(String message) {
        outbox.offer(message);
    }

    @Override
    public void run() {
        while (running || !outbox.isEmpty()) {
            String message;
            try {
                message = outbox.poll(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return;
            }
            if (message == null) {
                continue;
            }
            try (Socket socket = new Socket(InetAddress.getLocalHost(), PORT)) {
                OutputStream out = socket.getOutputStream();
                out.write((message + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException ignored) {
                // the UAV app is not listening: the message is dropped
            }
        }
    }

    public void close() {
        running = false;
    }
}

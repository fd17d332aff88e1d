/*
 * Runs a command-line demo of GnssPositionManager. It builds an RTK configuration with server
 * address, port and credentials, initializes the manager and registers a listener that prints
 * errors and each position result as JSON. It then starts positioning and parks the main thread,
 * leaving cleanup to a shutdown hook that calls destroy.
 */
package com.melvelia.platform;

import android.app.Application;

import com.google.gson.Gson;
import com.melvelia.platform.api.GnssPositionManager;
import com.melvelia.platform.api.IGnssPositionListener;
import com.melvelia.platform.api.entity.GnssConfig;
import com.melvelia.platform.api.entity.GnssPositionResult;
import com.melvelia.platform.api.entity.GnssServerConfig;
import com.melvelia.platform.api.entity.PositionMode;

public class Main {
    public static void main(String[] args) {
        System.out.println("main thread start");

        GnssPositionManager gnssPositionManager = new GnssPositionManager();

        // RTK mode, chip type and subtype 0, and no arguments passed to supportSystems().
        GnssConfig gnssConfig = GnssConfig.Builder.newBuilder()
                .serverConfig(GnssServerConfig.Builder.newBuilder()
                        .serverUrl("rtk.example.com").port(8000)
                        .ak("ak").sk("sk")
                        .build())
                .positionMode(PositionMode.RTK)
                .chipType(0)
                .subChipType(0)
                .supportSystems()
                .build();

        gnssPositionManager.initialize(new Application(), gnssConfig);

        gnssPositionManager.registerGnssPositionListener(new IGnssPositionListener() {
            @Override
            public String getName() {
                return "callback-listener";
            }

            @Override
            public void onError(int errorCode, String message) {
                System.out.println("errorCode:" + errorCode + ",message:" + message);
            }

            @Override
            public void onPositionResultUpdate(GnssPositionResult gnssPositionResult) {
                new StringBuilder().append("Main[").append(getName()).append("] GnssPositionResult is:")
                        .append(new Gson().toJson(gnssPositionResult));
                System.out.println(new Gson().toJson(gnssPositionResult));
            }
        });
        // The hook is how destroy runs when the JVM exits, since the main thread does not get past
        // the join below.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> gnssPositionManager.destroy()));

        gnssPositionManager.startPosition();
        try {
            // A thread joining itself waits for its own end, so this blocks until the thread is
            // interrupted, and that is rethrown as a RuntimeException.
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        gnssPositionManager.stopPosition();

        System.out.println("main thread exit");

    }
}

/*
 * Base platform adapter that owns the processing resources a subclass uses between start and stop.
 * start is accepted only from LATENT or STOPPED and marks the adapter STARTED. It then creates a
 * single-thread executor, builds and starts a new DataProcessor, starts a high-priority
 * HandlerThread with its Handler, points the data listener at the processor, and calls onStart.
 * stop shuts down the executor, handler thread and processor, calls onStop and returns to STOPPED.
 * Position listeners go on the current processor, wrapped so that each result clears
 * invalidCounter.
 */
package com.melvelia.platform.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.gson.Gson;
import com.melvelia.platform.api.GnssLogListener;
import com.melvelia.platform.api.IGnssPositionListener;
import com.melvelia.platform.api.IPlatformAdapter;
import com.melvelia.platform.api.entity.GnssConfig;
import com.melvelia.platform.api.entity.GnssPositionResult;
import com.melvelia.platform.base.AbstractServer;
import com.melvelia.platform.base.GnssKitRuntimeException;
import com.melvelia.platform.base.NamedThreadFactory;
import com.melvelia.platform.base.ServerState;
import com.melvelia.platform.business.algorithm.DataProcessor;
import com.melvelia.platform.business.algorithm.DataProcessorFactory;
import com.melvelia.platform.business.algorithm.GnssDataListener;
import com.melvelia.platform.logger.QXWZLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

abstract public class AbstractGnssPlatformAdapter extends AbstractServer implements IPlatformAdapter {
    /**
     * Reset to 0 whenever a result reaches a listener registered through this class.
     */
    protected final AtomicLong invalidCounter = new AtomicLong();
    protected GnssLogListener gnssLogListener;
    protected GnssDataListener gnssDataListener;
    protected HandlerThread handlerThread = newHandlerThread();

    private HandlerThread newHandlerThread() {
        return new HandlerThread("GnssHandlerThread") {
            @Override
            public void run() {
                // Linux nice value, where lower means higher priority; it is set on this thread
                // itself before the looper runs.
                android.os.Process.setThreadPriority(-19);
                int priority = android.os.Process.getThreadPriority(android.os.Process.myTid());
                QXWZLogger.d("QXWZSDK", "StartThread=" + Thread.currentThread().getName()
                        + ", Java Priority=" + Thread.currentThread().getPriority() + ", OS Priority=" + priority);
                super.run();
            }
        };
    }

    protected Handler handler;
    protected GnssConfig gnssConfig;
    protected ExecutorService executor;
    private DataProcessor dataProcessor;
    protected Context context;
    private volatile boolean observing;

    public GnssDataListener getGnssDataListener() {
        return gnssDataListener;
    }

    public boolean isGnssObservationRunning() {
        return this.isObserving();
    }

    protected abstract void onStart();

    protected abstract void onStop();

    public boolean isObserving() {
        return observing;
    }

    public void registerGnssPositionListener(IGnssPositionListener gnssPositionListener) {
        // Before start there is no processor and the listener is dropped. Each start builds a new
        // processor, so listeners must be registered again after every start.
        if (dataProcessor != null) {
            dataProcessor.registerGnssPositionListener(new IGnssPositionListener() {

                @Override
                public String getName() {
                    // Forwarding the name lets unregisterGnssPositionListener find this wrapper by
                    // the original listener's name.
                    return gnssPositionListener.getName();
                }

                @Override
                public void onPositionResultUpdate(GnssPositionResult gnssPositionResult) {
                    invalidCounter.set(0);
                    gnssPositionListener.onPositionResultUpdate(gnssPositionResult);
                }
            });
        }
    }

    @Override
    public void setGnssDataListener(GnssDataListener gnssDataListener) {
        new StringBuilder()
                .append("GnssDataListener has been set to AndroidGnssPlatformAdapter,gnssDataListener:")
                .append(gnssDataListener);
        this.gnssDataListener = gnssDataListener;
    }

    @Override
    public void setGnssLogListener(GnssLogListener gnssLogListener) {
        this.gnssLogListener = gnssLogListener;
        QXWZLogger.setLogListener(gnssLogListener);
    }

    public synchronized void start() throws Exception {
        // The two compare-and-sets accept LATENT or STOPPED; any other state, such as STARTED,
        // throws.
        if (!state.compareAndSet(ServerState.LATENT, ServerState.STARTED)) {
            if (!state.compareAndSet(ServerState.STOPPED, ServerState.STARTED)) {
                throw new GnssKitRuntimeException(
                        "The AbstractGnssPlatformAdapter[" + name + "] has been started, "
                                + "cannot start again, please stop it first."
                );
            }
        }
        QXWZLogger.d("QXWZSDK", "AbstractGnssPlatformAdapter start gnssConfig:" + new Gson().toJson(gnssConfig));
        // 原始数据处理线程池
        executor = Executors.newSingleThreadScheduledExecutor(
                new NamedThreadFactory("RawDataThread", -2)
        );

        dataProcessor = DataProcessorFactory.createGnssN2LiteAlgorithmDataProcessor(getName(), gnssConfig);
        dataProcessor.start();
        // A Thread can be started only once, so after a stop the finished thread is replaced.
        if (handlerThread.getState() != Thread.State.NEW) {
            handlerThread = newHandlerThread();
        }
        handlerThread.start();
        // getLooper waits until the thread has prepared its looper, so the Handler posts onto that
        // thread.
        handler = new Handler(handlerThread.getLooper());
        setGnssDataListener(dataProcessor.getGnssDataListener());
        // Called last, so the subclass sees the executor, processor, handler and data listener
        // already in place.
        onStart();
    }

    public void startGnssObservation() {
        // Neither start nor stop touches this flag, so it stays as it was across a stop.
        observing = true;
    }

    @Override
    public void stop() throws Exception {
        boolean interrupted = false;
        try {
            if (executor != null) {
                executor.shutdown();
                try {
                    // Waits at most 20 ms and ignores whether the tasks finished; stopping goes on
                    // either way.
                    executor.awaitTermination(20, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (handlerThread != null) {
                // quitSafely lets messages that are already due run, then ends the looper and the
                // thread.
                handlerThread.quitSafely();
            }
            if (dataProcessor != null) {
                dataProcessor.stop();
            }
            onStop();
        } finally {
            // Because this is in finally, the state returns to STOPPED even if a teardown step
            // throws, so start can run again; it changes only from STARTED.
            state.compareAndSet(ServerState.STARTED, ServerState.STOPPED);
            // Restored last, so the processor's own waits above are not cut short by it.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void stopGnssObservation() {
        observing = false;
    }

    public void unregisterGnssPositionListener(String name) {
        if (dataProcessor != null) {
            dataProcessor.unregisterGnssPositionListener(name);
        }
    }

}

package com.mitavan.zxjg.h5task.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The task SDK's file download, from the object store of the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void downloadsWithProgressOrFails() throws Exception {
        int port = StubServer.start(0);
        byte[] data = new byte[25000];
        new Random(7).nextBytes(data);
        Path object = StubServer.of(port).state().object("survey-media", "h5/task.zip");
        Files.createDirectories(object.getParent());
        Files.write(object, data);

        List<Long> progress = new CopyOnWriteArrayList<>();
        LinkedBlockingQueue<Object> done = new LinkedBlockingQueue<>();
        DownloadManager.OnDownloadListener listener = new DownloadManager.OnDownloadListener() {
            @Override public void onFail() { done.add("fail"); }
            @Override public void onProgress(long downloaded, long total) { progress.add(downloaded); }
            @Override public void onSuccess(File file) { done.add(file); }
        };
        File dir = new File(tmp.getRoot(), "h5zip");

        DownloadManager.getInstance().download("http://127.0.0.1:" + port + "/survey-media/h5/task.zip",
                dir.getPath(), "task.zip", listener);
        File file = (File) done.poll(10, TimeUnit.SECONDS);
        assertEquals(new File(dir, "task.zip").getAbsolutePath(), file.getAbsolutePath());
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        assertEquals(25000L, (long) progress.get(progress.size() - 1));

        DownloadManager.getInstance().download("http://127.0.0.1:1/none.zip", dir.getPath(), "none.zip", listener);
        assertEquals("fail", done.poll(10, TimeUnit.SECONDS));
        assertFalse(new File(dir, "none.zip").exists());
    }

    @Test
    public void anObjectTheServerDoesNotHaveIsAFailure() throws Exception {
        int port = StubServer.start(0);
        LinkedBlockingQueue<Object> done = new LinkedBlockingQueue<>();
        DownloadManager.OnDownloadListener listener = new DownloadManager.OnDownloadListener() {
            @Override public void onFail() { done.add("fail"); }
            @Override public void onProgress(long downloaded, long total) { }
            @Override public void onSuccess(File file) { done.add(file); }
        };
        File dir = new File(tmp.getRoot(), "h5zip");

        DownloadManager.getInstance().download("http://127.0.0.1:" + port + "/survey-media/h5/missing.zip",
                dir.getPath(), "missing.zip", listener);
        assertEquals("fail", done.poll(10, TimeUnit.SECONDS));
        assertFalse(new File(dir, "missing.zip").exists());
    }
}

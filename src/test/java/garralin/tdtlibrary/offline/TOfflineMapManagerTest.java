package garralin.tdtlibrary.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import garralin.tdtlibrary.util.tdt.LoadServicesURL;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A city's offline package is listed from the catalogue, downloaded and then found locally. */
@RunWith(RobolectricTestRunner.class)
public class TOfflineMapManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    private static void await(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 250 && !done[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void cityPackageIsDownloadedAndFoundLocally() throws Exception {
        final byte[] tiles = new byte[150_000];
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        final String catalogue = "<offlinemaps><set name=\"北京\" type=\"1\">"
                + "<city name=\"北京市\" level=\"10\" lon=\"116.4\" lat=\"39.9\">"
                + "<map type=\"2\" version=\"5\" size=\"" + tiles.length + "\" url=\"" + base + "/maps/beijing_2.tdt\"/>"
                + "</city></set></offlinemaps>";
        server.createContext("/catalogue.xml", ex -> {
            byte[] body = catalogue.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/maps/beijing_2.tdt", ex -> {
            ex.sendResponseHeaders(200, tiles.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(tiles);
            }
        });
        server.start();

        File config = folder.newFolder("config");
        try (FileWriter w = new FileWriter(new File(config, LoadServicesURL.JSON_FILE_NAME))) {
            w.write("{\"tileService\":\"" + base + "/tiles?\",\"offlinemapService\":\"" + base + "/catalogue.xml\"}");
        }
        LoadServicesURL.initLoadServices(RuntimeEnvironment.getApplication(), config.getPath() + "/");

        final boolean[] listed = {false};
        final List<TOfflineMapManager.MapAdminSet> sets = new ArrayList<>();
        TOfflineMapManager manager = new TOfflineMapManager(RuntimeEnvironment.getApplication(), (mapSets, state) -> {
            assertEquals(0, state);
            sets.addAll(mapSets);
            listed[0] = true;
        });
        String mapPath = folder.newFolder("maps").getPath();
        manager.setMapPath(mapPath);
        manager.getMapList();
        await(listed);
        assertEquals(1, sets.size());
        TOfflineMapManager.City city = sets.get(0).getCitys().get(0);
        assertEquals("北京市", city.getName());
        assertEquals(2, city.getMaps().get(0).getType());
        assertEquals(0, city.getMaps().get(0).getState());

        final boolean[] over = {false};
        final int[] overStatus = {-99};
        manager.setOnDownLoadListener(new TOfflineMapManager.OnDownLoadResult() {
            @Override public void onDownLoadStart(String name, int type, int status) { }
            @Override public void onDownLoadData(String name, int type, int status) { }
            @Override public void onDownLoadStop(String name, int type, int status) { }
            @Override public void onDownLoadDelete(String name, int type, int status) { }
            @Override public void onDownLoadOver(String name, int type, int status) {
                overStatus[0] = status;
                over[0] = true;
            }
        });
        assertTrue(manager.startDownload("北京市", 2));
        await(over);
        assertEquals(0, overStatus[0]);

        List<TOfflineMapInfo> local = manager.searchLocalMaps();
        assertEquals(1, local.size());
        TOfflineMapInfo info = local.get(0);
        assertEquals("北京市", info.getCity());
        assertEquals(3, info.getState());
        assertEquals(5, info.getVersion());
        assertEquals(10, info.getLevel());
        assertEquals(39900000, info.getCenter().getLatitudeE6());
        assertEquals(tiles.length, new File(info.getMapPath() + info.getMapName()).length());
        assertEquals(0, manager.getDownLoadingList().size());

        manager.deleteMap("北京市", 2);
        assertEquals(0, manager.searchLocalMaps().size());
    }
}

package garralin.tdtlibrary.offline;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import garralin.tdtlibrary.offline.AllCitys.CityItem;
import garralin.tdtlibrary.offline.AllCitys.MapItem;
import garralin.tdtlibrary.offline.DownLoaded.MapInfo;
import garralin.tdtlibrary.offline.Downloading.MapDownloadItem;
import garralin.tdtlibrary.offline.Downloading.MapDownloadItem.DownLoadStatus;
import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.UtilsFile;
import garralin.tdtlibrary.util.tdt.LoadServicesURL;

import org.json.JSONArray;
import org.json.JSONException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Offline map packages: the catalogue of cities (fetched from the offline map service, see
 * LoadServicesURL), downloads into the map folder one at a time, and the downloaded packages,
 * recorded in the folder's offlinemaps.json.
 * <p>
 * The catalogue is XML: {@code <offlinemaps><set name type><city name level lon lat><map type
 * version size url/></city></set></offlinemaps>}. Listener calls come on the main thread.
 */
public class TOfflineMapManager {
    /** Status of onDownLoadStart when another download runs: the package waits. */
    public static final int STATUS_QUEUED = -27;
    private static final String RECORD = "offlinemaps.json";

    public interface OnGetMapsResult {
        /** state 0: the catalogue was read; else it could not be had and mapSets is empty. */
        void onGetResult(ArrayList<MapAdminSet> mapSets, int state);
    }

    public interface OnDownLoadResult {
        void onDownLoadStart(String name, int type, int status);

        void onDownLoadData(String name, int type, int status);

        void onDownLoadStop(String name, int type, int status);

        void onDownLoadOver(String name, int type, int status);

        void onDownLoadDelete(String name, int type, int status);
    }

    /** A city of the catalogue. */
    public static class City {
        private final CityItem item;

        City(CityItem item) {
            this.item = item;
        }

        public String getName() {
            return item.mCityName;
        }

        /** The city's packages, one per map type. */
        public ArrayList<TOfflineMapInfo> getMaps() {
            ArrayList<TOfflineMapInfo> maps = new ArrayList<>();
            for (MapItem m : item.mMaps) {
                maps.add(new TOfflineMapInfo(item, m));
            }
            return maps;
        }
    }

    /** A set of cities, such as a province. */
    public static class MapAdminSet {
        private final String name;
        private final int type;
        private final ArrayList<City> citys = new ArrayList<>();

        MapAdminSet(String name, int type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public ArrayList<City> getCitys() {
            return citys;
        }
    }

    private static final Object LOCK = new Object();
    /** The catalogue last read, shared by all managers. */
    private static final List<MapAdminSet> catalogue = new ArrayList<>();
    private static final List<MapDownloadItem> downloads = new ArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final OnGetMapsResult mapsListener;
    private volatile OnDownLoadResult downloadListener;
    private String mapPath = "";

    public TOfflineMapManager(Context context, OnGetMapsResult listener) {
        mapsListener = listener;
    }

    /** The folder of the packages; a separator is added at the end. */
    public void setMapPath(String path) {
        mapPath = path.endsWith("/") ? path : path + "/";
        UtilsFile.createFolder(mapPath);
    }

    public String getMapPath() {
        return mapPath;
    }

    public void setOnDownLoadListener(OnDownLoadResult listener) {
        downloadListener = listener;
    }

    /** Reads the catalogue on a worker thread and hands it to the listener. */
    public void getMapList() {
        new Thread(() -> {
            ArrayList<MapAdminSet> sets = new ArrayList<>();
            int state = 0;
            try {
                String url = LoadServicesURL.getOfflineMapService();
                if (url == null) {
                    throw new IOException("offline map service not set");
                }
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = c.getInputStream()) {
                    sets.addAll(parseCatalogue(in));
                }
                synchronized (LOCK) {
                    catalogue.clear();
                    catalogue.addAll(sets);
                }
            } catch (Exception e) {
                state = -1;
                sets.clear();
            }
            int result = state;
            if (mapsListener != null) {
                main.post(() -> mapsListener.onGetResult(sets, result));
            }
        }).start();
    }

    static List<MapAdminSet> parseCatalogue(InputStream in) throws Exception {
        List<MapAdminSet> sets = new ArrayList<>();
        NodeList setNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("set");
        for (int i = 0; i < setNodes.getLength(); i++) {
            Element s = (Element) setNodes.item(i);
            MapAdminSet set = new MapAdminSet(s.getAttribute("name"), intOf(s.getAttribute("type")));
            NodeList cityNodes = s.getElementsByTagName("city");
            for (int j = 0; j < cityNodes.getLength(); j++) {
                Element c = (Element) cityNodes.item(j);
                CityItem city = new CityItem();
                city.mCityName = c.getAttribute("name");
                city.mMapLevel = intOf(c.getAttribute("level"));
                city.mMapCenter = new GeoPoint((int) Math.round(Double.parseDouble(c.getAttribute("lat")) * 1e6),
                        (int) Math.round(Double.parseDouble(c.getAttribute("lon")) * 1e6));
                NodeList mapNodes = c.getElementsByTagName("map");
                for (int k = 0; k < mapNodes.getLength(); k++) {
                    Element m = (Element) mapNodes.item(k);
                    MapItem map = new MapItem();
                    map.mMapType = intOf(m.getAttribute("type"));
                    map.mMapVersion = m.getAttribute("version").isEmpty() ? "0" : m.getAttribute("version");
                    map.mFileSize = Long.parseLong(m.getAttribute("size").isEmpty() ? "0" : m.getAttribute("size"));
                    map.mMapUrl = m.getAttribute("url");
                    city.mMaps.add(map);
                }
                set.getCitys().add(new City(city));
            }
            sets.add(set);
        }
        return sets;
    }

    private static int intOf(String s) {
        return s == null || s.isEmpty() ? 0 : Integer.parseInt(s.trim());
    }

    private static CityItem findCity(String name) {
        synchronized (LOCK) {
            for (MapAdminSet set : catalogue) {
                for (City c : set.getCitys()) {
                    if (c.getName().equals(name)) {
                        return c.item;
                    }
                }
            }
        }
        return null;
    }

    private static MapItem findMap(CityItem city, int type) {
        if (city != null) {
            for (MapItem m : city.mMaps) {
                if (m.mMapType == type) {
                    return m;
                }
            }
        }
        return null;
    }

    private static MapDownloadItem findDownload(String name, int type) {
        synchronized (LOCK) {
            for (MapDownloadItem d : downloads) {
                if (d.mCityName.equals(name) && d.mMapType == type) {
                    return d;
                }
            }
        }
        return null;
    }

    /** The downloaded packages of the map folder. */
    public ArrayList<TOfflineMapInfo> searchLocalMaps() {
        ArrayList<TOfflineMapInfo> maps = new ArrayList<>();
        for (MapInfo info : readRecord()) {
            if (new File(mapPath + info.mFileName).exists()) {
                CityItem city = findCity(info.mCityName);
                maps.add(new TOfflineMapInfo(info, city, findMap(city, info.mMapType), mapPath));
            }
        }
        return maps;
    }

    /** The downloaded packages whose city name contains the key. */
    public List<TOfflineMapInfo> searchLocalMaps(String cityNameKey) {
        List<TOfflineMapInfo> found = new ArrayList<>();
        for (TOfflineMapInfo info : searchLocalMaps()) {
            if (cityNameKey == null || info.getCity().contains(cityNameKey)) {
                found.add(info);
            }
        }
        return found;
    }

    /** The package of a city and type: downloading, or else downloaded; null when neither. */
    public TOfflineMapInfo getDownloadInfo(String name, int type) {
        MapDownloadItem d = findDownload(name, type);
        if (d != null) {
            CityItem city = findCity(name);
            return new TOfflineMapInfo(d, city, findMap(city, type));
        }
        for (TOfflineMapInfo info : searchLocalMaps()) {
            if (info.getCity().equals(name) && info.getType() == type) {
                return info;
            }
        }
        return null;
    }

    private List<TOfflineMapInfo> downloadsIn(DownLoadStatus... statuses) {
        List<TOfflineMapInfo> found = new ArrayList<>();
        synchronized (LOCK) {
            for (MapDownloadItem d : downloads) {
                for (DownLoadStatus s : statuses) {
                    if (d.getStatus() == s) {
                        CityItem city = findCity(d.mCityName);
                        found.add(new TOfflineMapInfo(d, city, findMap(city, d.mMapType)));
                    }
                }
            }
        }
        return found;
    }

    /** Packages downloading or waiting. */
    public List<TOfflineMapInfo> getDownLoadingMaps() {
        return downloadsIn(DownLoadStatus.STATUS_LOADING, DownLoadStatus.STATUS_WAIT);
    }

    /** Every package not yet downloaded, paused ones too. */
    public List<TOfflineMapInfo> getDownLoadingList() {
        return downloadsIn(DownLoadStatus.STATUS_LOADING, DownLoadStatus.STATUS_WAIT, DownLoadStatus.STATUS_PAUSE);
    }

    public List<TOfflineMapInfo> getPausedMaps() {
        return downloadsIn(DownLoadStatus.STATUS_PAUSE);
    }

    /**
     * Starts downloading a catalogue package. When another one is downloading, this one waits
     * (onDownLoadStart with STATUS_QUEUED) until it is started again. False when the city or type
     * is not in the catalogue.
     */
    public boolean startDownload(String name, int type) {
        CityItem city = findCity(name);
        MapItem map = findMap(city, type);
        if (map == null) {
            return false;
        }
        MapDownloadItem item;
        boolean busy = false;
        synchronized (LOCK) {
            item = findDownload(name, type);
            if (item == null) {
                String url = map.mMapUrl;
                item = new MapDownloadItem(url.substring(url.lastIndexOf('/') + 1));
                item.mCityName = name;
                item.mMapType = type;
                item.mMapVersion = map.mMapVersion;
                item.mMapUrl = url;
                item.mFileSize = map.mFileSize;
                downloads.add(item);
            } else if (item.getStatus() == DownLoadStatus.STATUS_LOADING) {
                return true;
            }
            for (MapDownloadItem d : downloads) {
                busy |= d.getStatus() == DownLoadStatus.STATUS_LOADING;
            }
            item.setStatus(busy ? DownLoadStatus.STATUS_WAIT : DownLoadStatus.STATUS_LOADING);
        }
        int status = busy ? STATUS_QUEUED : 0;
        notify(l -> l.onDownLoadStart(name, type, status));
        if (!busy) {
            MapDownloadItem started = item;
            new Thread(() -> download(started, city)).start();
        }
        return true;
    }

    public void pauseDownload(String name, int type) {
        MapDownloadItem d = findDownload(name, type);
        if (d != null && d.getStatus() != DownLoadStatus.STATUS_DONE) {
            d.setStatus(DownLoadStatus.STATUS_PAUSE);
        }
    }

    /** Removes a downloaded or unfinished package and its file. */
    public void deleteMap(String name, int type) {
        MapDownloadItem d = findDownload(name, type);
        if (d != null) {
            d.setStatus(DownLoadStatus.STATUS_PAUSE);
            synchronized (LOCK) {
                downloads.remove(d);
            }
            UtilsFile.deleteFile(mapPath + d.getFileName() + ".part");
        }
        synchronized (LOCK) {
            List<MapInfo> record = readRecord();
            for (int i = record.size() - 1; i >= 0; i--) {
                if (record.get(i).mCityName.equals(name) && record.get(i).mMapType == type) {
                    UtilsFile.deleteFile(mapPath + record.get(i).mFileName);
                    record.remove(i);
                }
            }
            writeRecord(record);
        }
        notify(l -> l.onDownLoadDelete(name, type, 0));
    }

    /** Fetches the package into a .part file (resuming it), then records it as downloaded. */
    private void download(MapDownloadItem item, CityItem city) {
        File part = new File(mapPath + item.getFileName() + ".part");
        int status = 0;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(item.mMapUrl).openConnection();
            long have = part.exists() ? part.length() : 0;
            if (have > 0) {
                c.setRequestProperty("Range", "bytes=" + have + "-");
            }
            boolean resumed = c.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            item.mDownedSize = resumed ? have : 0;
            if (c.getContentLengthLong() > 0) {
                item.mFileSize = item.mDownedSize + c.getContentLengthLong();
            }
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(part, resumed)) {
                byte[] buf = new byte[64 * 1024];
                for (int n; (n = in.read(buf)) != -1; ) {
                    if (item.getStatus() != DownLoadStatus.STATUS_LOADING) {
                        notify(l -> l.onDownLoadStop(item.mCityName, item.mMapType, 0));
                        return;
                    }
                    out.write(buf, 0, n);
                    item.mDownedSize += n;
                    notify(l -> l.onDownLoadData(item.mCityName, item.mMapType, 0));
                }
            }
            if (!part.renameTo(new File(mapPath + item.getFileName()))) {
                throw new IOException("cannot keep " + item.getFileName());
            }
            MapInfo info = new MapInfo();
            info.mCityName = item.mCityName;
            info.mFileSize = item.mDownedSize;
            info.mMapType = item.mMapType;
            info.mMapVersion = item.mMapVersion;
            info.mFileName = item.getFileName();
            if (city != null) {
                info.mMapLevel = city.mMapLevel;
                info.mMapCenter = new PointF(city.mMapCenter.getLongitudeE6() / 1e6f, city.mMapCenter.getLatitudeE6() / 1e6f);
            }
            synchronized (LOCK) {
                List<MapInfo> record = readRecord();
                record.add(info);
                writeRecord(record);
            }
            item.setStatus(DownLoadStatus.STATUS_DONE);
            synchronized (LOCK) {
                downloads.remove(item);
            }
        } catch (IOException e) {
            item.setStatus(DownLoadStatus.STATUS_ERROR);
            status = -1;
        }
        int result = status;
        notify(l -> l.onDownLoadOver(item.mCityName, item.mMapType, result));
    }

    private interface Call {
        void on(OnDownLoadResult listener);
    }

    private void notify(Call call) {
        main.post(() -> {
            OnDownLoadResult l = downloadListener;
            if (l != null) {
                call.on(l);
            }
        });
    }

    private List<MapInfo> readRecord() {
        List<MapInfo> record = new ArrayList<>();
        String text = UtilsFile.readFile(mapPath + RECORD);
        if (text == null || text.trim().isEmpty()) {
            return record;
        }
        try {
            JSONArray a = new JSONArray(text);
            for (int i = 0; i < a.length(); i++) {
                record.add(MapInfo.fromJson(a.getJSONObject(i)));
            }
        } catch (JSONException e) {
            record.clear();
        }
        return record;
    }

    private void writeRecord(List<MapInfo> record) {
        JSONArray a = new JSONArray();
        try {
            for (MapInfo m : record) {
                a.put(m.toJson());
            }
        } catch (JSONException e) {
            return;
        }
        synchronized (LOCK) {
            UtilsFile.writeToFile(mapPath + RECORD, new java.io.ByteArrayInputStream(a.toString().getBytes(java.nio.charset.Charset.forName("GBK"))));
        }
    }
}

/*
 * Holds the description of one offline map package, filled from one of three sources: a city list
 * entry with its map item, a record of an already downloaded map, or an item in the download
 * queue. The constructors copy fields from those items, and a city entry, when given, overrides
 * the level and center. The download constructor turns the queue's status enum into the numeric
 * state returned by getState. The constructors are package-private, so instances are only built
 * inside this package and are read elsewhere through the getters.
 */
package garralin.tdtlibrary.offline;

import garralin.tdtlibrary.offline.AllCitys.CityItem;
import garralin.tdtlibrary.offline.AllCitys.MapItem;
import garralin.tdtlibrary.offline.DownLoaded.MapInfo;
import garralin.tdtlibrary.offline.Downloading.MapDownloadItem;
import garralin.tdtlibrary.util.GeoPoint;

/**
 * 离线地图信息
 */
public class TOfflineMapInfo {
    public enum CheckStatus
    {
       CHECKED,
       NOTCHECK,
       NOTCHECKABLE;
    }

    private String mCity = null;//离线地图对应城市名称
    private int mType = 0; //离线地图类型
    private int mVersion = 0;//版本
    private int mSize = 0;
    /**
     * Stays (0,0) when a constructor has no center to copy.
     */
    private GeoPoint mCenter = new GeoPoint(0,0);//地理中心
    /**
     * Stays 0 in the download constructor when no city item is given.
     */
    private int mMapLevel;
    private int mDownloadedSize =0;//当前已下载的数据
    //0：状态未知 1:正在下载 2:暂停下载 3:下载完成 4:等待下载
    private int mState = 0;

    private String mUrl = null;
    private String mMapName = null;
    private String mMapPath = null;

    /**
     * Builds an entry for a map that is listed but not downloaded: the state stays 0, the
     * downloaded size stays 0, and the name and path stay null.
     */
    TOfflineMapInfo(CityItem cityItem, MapItem mapItem)
    {
        mCity = cityItem.mCityName;
        mMapLevel = cityItem.mMapLevel;
        mCenter = cityItem.mMapCenter;

        mSize = (int)mapItem.mFileSize;
        mType = mapItem.mMapType;
        mVersion = Integer.valueOf(mapItem.mMapVersion);
        mUrl = mapItem.mMapUrl;
    }

    /**
     * 已下载历史的离线地图信息
     */
    TOfflineMapInfo(MapInfo loadItem, CityItem cityItem, MapItem mapItem,String mapPath)
    {
        mCity = loadItem.mCityName;
        mSize = (int)loadItem.mFileSize;
        mType = loadItem.mMapType;
        mMapLevel = loadItem.mMapLevel;
        mCenter = GeoPointEx.PointF2GeoPoint(loadItem.mMapCenter);
        mMapName = loadItem.mFileName;
        mVersion = Integer.valueOf(loadItem.mMapVersion);
        // A downloaded map always starts in state 3, download complete.
        mState =3;

        // When the city is known, the city list's level and center replace the values taken from
        // the saved record above.
        if(cityItem != null)
        {
            mMapLevel = cityItem.mMapLevel;
            mCenter = cityItem.mMapCenter;
        }

        // Only the URL comes from the map item; mVersion keeps the version of the downloaded
        // record.
        if(mapItem != null)
        {
            mUrl = mapItem.mMapUrl;
            int version = Integer.valueOf(mapItem.mMapVersion);
        }


        mMapPath = mapPath;
    }

    /**
     * 正在下载
     */
    TOfflineMapInfo(MapDownloadItem loadItem, CityItem cityItem, MapItem mapItem)
    {
        mCity = loadItem.mCityName;
        mSize = (int)loadItem.mFileSize;
        mType = loadItem.mMapType;
        mVersion = Integer.valueOf(loadItem.mMapVersion);
        mUrl = loadItem.mMapUrl;
        mDownloadedSize = (int)loadItem.mDownedSize;
        // The status enum becomes the numeric state; for example, STATUS_PAUSE gives 2 and
        // STATUS_WAIT gives 4.
        mState = getStatus(loadItem.getStatus());
        mMapName = loadItem.getFileName();

        new StringBuilder().append("mState=").append(mState).append(";loadItem.getStatus()=").append(loadItem.getStatus());

        // Without a city item, the level stays 0 and the center stays (0,0).
        if(cityItem != null)
        {
            mMapLevel = cityItem.mMapLevel;
            mCenter = cityItem.mMapCenter;
        }
    }

    /**
     * 下载状态转换
     */
    private int getStatus(MapDownloadItem.DownLoadStatus status){
        // A status not listed in the switch falls to the default and keeps 0, the unknown state.
        int state = 0;
        switch (status){
            case STATUS_DONE:
                state=3;
                break;
            case STATUS_LOADING:
                state=1;
                break;
            case STATUS_WAIT:
                state=4;
                break;
            case STATUS_PAUSE:
                state=2;
                break;
            default:
                break;

        }
        return state;
    }
    /**
     * 获取离线地图数据地理中心
     * @return	离线地图数据地理中心
     */
    public GeoPoint getCenter() {
        return mCenter;
    }

    /**
     * 获取离线地图对应城市名称
     * @return 	离线地图名称
     */
    public String getCity() {
        return mCity;
    }

    /**
     * Only the download constructor sets this; the other two leave it at 0.
     */
    public int getDownloadedSize()
    {
        return mDownloadedSize;
    }

    /**
     * 获取离线地图所对应缩放级别参数
     */
    public int getLevel() {
        return mMapLevel;
    }


    /**
     * 获取离线地图名称
     * @return	地图名称
     */
    public String getMapName() {
        return mMapName;
    }

    /**
     * Only the downloaded-map constructor sets this; it is null otherwise.
     */
    public String getMapPath() {
        return mMapPath;
    }


    /**
     * 离线地图最大级别 此处目前默认都是16
     * @return 缩放级别
     */
    public int getMaxLevel() {
        return 16;
    }

    /**
     * 离线地图最小级别 此处目前默认都是1
     * @return 	缩放级别
     */
    public int getMinLevel() {
        return 1;
    }

    /**
     * 离线地图大小
     */
    public int getSize() {
        return mSize;
    }

    public int getState() {
        return mState;
    }

    /**
     * 获取离线地图类型
     * @return	离线地图类型
     */
    public int getType() {
        return mType;
    }


    /**
     * 获取离线地图数据url
     * @return	离线地图数据url
     */
    public String getUrl() {
        // Null for a downloaded map built without a map item, and for a listed map whose item has
        // no URL.
        return mUrl;
    }


    /**
     * 获取离线地图数据版本
     * @return 离线地图数据版本
     */
    public int getVersion() {
        return mVersion;
    }



    @Override
    public String toString() {
        return "TOfflineMapInfo{" +
                "mCity='" + mCity + '\'' +
                ", mType=" + mType +
                ", mVersion=" + mVersion +
                ", mSize=" + mSize +
                ", mCenter=" + mCenter +
                ", mMapLevel=" + mMapLevel +
                ", mDownloadedSize=" + mDownloadedSize +
                ", mState=" + mState +
                ", mUrl='" + mUrl + '\'' +
                ", mMapName='" + mMapName + '\'' +
                ", mMapPath='" + mMapPath + '\'' +
                '}';
    }
}

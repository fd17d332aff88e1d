package garralin.tdtlibrary.offline;

/**
 * A package being downloaded.
 */
public class Downloading {
    public static class MapDownloadItem {
        public enum DownLoadStatus {
            STATUS_WAIT,
            STATUS_LOADING,
            STATUS_PAUSE,
            STATUS_DONE,
            STATUS_ERROR
        }

        public String mCityName;
        public long mFileSize;
        public int mMapType;
        public String mMapVersion;
        public String mMapUrl;
        public volatile long mDownedSize;
        private volatile DownLoadStatus mStatus = DownLoadStatus.STATUS_WAIT;
        private final String mFileName;

        MapDownloadItem(String fileName) {
            mFileName = fileName;
        }

        public DownLoadStatus getStatus() {
            return mStatus;
        }

        void setStatus(DownLoadStatus status) {
            mStatus = status;
        }

        public String getFileName() {
            return mFileName;
        }
    }
}

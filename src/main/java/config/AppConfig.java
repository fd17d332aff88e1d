package config;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.garralin.mobile.graphics.Bitmap;
import com.garralin.mobile.utils.BitmapUtils;

import garralin.tdtlibrary.util.GeoPoint;

/**
 * App-wide settings held in memory. The callers name some settings under several names; those
 * stand together below and hold the same value.
 */
public class AppConfig {

    /**
     * The application server's address without its last path segment, sent as Referer with the
     * business server's requests; set from the config centre's server URL.
     */
    public static String referer = "";

    /*
     * Whether WGS-84 positions (GNSS fixes, stored shapes) are converted to GCJ-02 before they are
     * drawn on the map, and map positions back before they are stored. The base maps are
     * Tianditu's geographic tiles, which take WGS-84 as they are: off.
     */
    public static final boolean useGcj02 = false;
    public static final boolean useGcj = useGcj02;
    public static final boolean COORD_CONVERT = useGcj02;
    public static final boolean isCoordOffset = useGcj02;
    public static final boolean convertCoordinate = useGcj02;
    public static final boolean convertCoordinates = useGcj02;
    public static final boolean convertCoords = useGcj02;
    public static final boolean convertForward = useGcj02;
    public static final boolean coordConvertEnabled = useGcj02;
    public static final boolean coordinateTransform = useGcj02;
    public static final boolean isConvertCoord = useGcj02;
    public static final boolean isConvertCoordinate = useGcj02;
    public static final boolean needConvertCoord = useGcj02;
    public static final boolean needConvertCoordinate = useGcj02;
    public static final boolean needCoordConvert = useGcj02;
    public static final boolean needCoordTransform = useGcj02;
    public static final boolean useConvertedCoordinates = useGcj02;
    public static final boolean useCoordinateConvert = useGcj02;
    /** The opposite: positions are used as they come. */
    public static final boolean useRawCoords = !useGcj02;
    /** The my-location overlay builds its point from the GCJ-02 and WGS-84 forms of the fix. */
    public static final boolean wgsMode = useGcj02;

    /*
     * Whether the position check takes the my-location overlay's own GNSS fix first and the last
     * AMap fix only when that is missing or old (LocationChecker's useOverlayFix).
     */
    public static final boolean locationMode = true;
    public static final boolean LOCATION_TYPE = locationMode;
    public static final boolean isGaodeEnabled = locationMode;

    /** Whether the H5 pages get their positions from AMap instead of the system's location. */
    public static final boolean useAMap = false;

    /** Whether the map turns with the compass while the location marker keeps pointing up. */
    public static final boolean rotateMap = false;

    /** Photos of the tasks are taken with the app's own camera (so no tip on picking a camera). */
    public static final boolean USE_SELF_CAMERA = true;
    public static final boolean hideCameraTip = USE_SELF_CAMERA;

    /** The old (Camera1) photo screen instead of the CameraX one; switched in the camera settings. */
    public static boolean isOldCamera = false;

    /** Above this many parcels a task is synchronised by the H5 full sync instead. */
    public static final int MAX_SYNC_TUBAN_COUNT = 5000;

    /** Where the map looks before any fix: Tian'anmen, Beijing. */
    public static final GeoPoint defaultLocation = new GeoPoint(39908823, 116397470);
    public static final GeoPoint defaultCenter = defaultLocation;

    /** A drawable resource as a map bitmap (marker and point styles). */
    public static Bitmap getBitmap(Context context, int resId) {
        return BitmapUtils.createBitmapFromAndroidBitmap(BitmapFactory.decodeResource(context.getResources(), resId));
    }

    public static Bitmap loadBitmap(Context context, int resId) {
        return getBitmap(context, resId);
    }
}

package settings;

/**
 * Fixed choices of how the screens behave.
 */
public class AppSettings {

    /**
     * A photo slot opens the camera at once instead of asking first for camera or album, as the
     * homestead plot panel (ConfigZjdPlotAreaMgr) does.
     */
    public static final boolean TAKE_PHOTO_DIRECTLY = true;
}

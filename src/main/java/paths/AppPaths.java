package paths;

import com.garralin.cloudquery_leader.app.PubDef;

import java.io.File;

/**
 * Folders of the app's own files under its root folder.
 */
public class AppPaths {

    /** The downloaded list of apps that fake the location. */
    public static final String blackListDir = PubDef.APP_PATH + File.separator + "blacklist";
}

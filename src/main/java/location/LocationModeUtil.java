package location;

import com.garralin.base.location.FixStatusNames;

/**
 * Name of the positioning mode of a precise location; the modes are the GGA fix qualities.
 */
public class LocationModeUtil {

    public static String getModeName(int mode) {
        return FixStatusNames.getName(mode);
    }
}

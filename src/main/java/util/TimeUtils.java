package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The capture time as the photo records write it. */
public final class TimeUtils {
    private TimeUtils() {
    }

    public static String formatTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }
}

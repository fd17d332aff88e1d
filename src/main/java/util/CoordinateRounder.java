package util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Coordinates and heights as text with a fixed number of decimal places (half up). */
public final class CoordinateRounder {
    private CoordinateRounder() {
    }

    public static String round(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).toPlainString();
    }
}

package checkcode;

import check.CheckCodeGenerator;

import util.CoordinateRounder;

/**
 * The check code (JYM) of a photo whose position was adjusted after capture: the record of
 * {@link CheckCodeGenerator} with the phone's own position at the time of the adjustment in place of the
 * certificate code and the app version, so that the code also tells where the adjustment was made.
 */
public final class AdjustedCheckCodeGenerator {
    private AdjustedCheckCodeGenerator() {
    }

    public static String generate(String fileMd5, String time, double longitude, double latitude, int pointAngle,
                                  int shotAngle, int inclinometerAngle, String userName,
                                  double currentLatitude, double currentLongitude) {
        return CheckCodeGenerator.build(fileMd5, time, longitude, latitude, pointAngle, shotAngle, inclinometerAngle,
                userName, CoordinateRounder.round(currentLatitude, 7), CoordinateRounder.round(currentLongitude, 7));
    }
}

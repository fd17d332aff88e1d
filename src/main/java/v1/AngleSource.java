package v1;

/**
 * The angle, degrees clockwise, at which the photo screen's target dot stands from the phone's
 * heading: the parcel's bearing less the compass azimuth, set by the screen on each compass
 * update and read by RotateCircleView when it draws. 0 until set.
 */
public class AngleSource {
    private static volatile float angle;

    public static float getAngle() {
        return angle;
    }

    public static void setAngle(float angle) {
        AngleSource.angle = angle;
    }
}

package v1;

/**
 * Orientation info of the self camera screen (SelfKotlinCameraActivity.orientationInfo), which
 * creates one and reads nothing from it yet.
 */
public class OrientationInfo {
}

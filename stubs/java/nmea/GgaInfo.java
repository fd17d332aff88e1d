// Stand-in for the China Mobile high-precision positioning SDK's NMEA types (package nmea, not served
// by any registry): a parsed GGA sentence (or GGA+RMC pair), fields as the parser fills them.
package nmea;

public class GgaInfo extends NmeaInfo {
    public double longitude;
    public double latitude;
    public double height;
    public int satellitesNumber;
    /** GGA fix quality. */
    public int fix;
    public float fixAccuracy;
    public float dgpsAge;
    public float speed;
    public float course;
    public int year, month, day, hour, minute, second;
}

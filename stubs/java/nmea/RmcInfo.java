// Stand-in for the China Mobile high-precision positioning SDK's NMEA types (package nmea, not served
// by any registry): a parsed RMC sentence, fields as the parser fills them.
package nmea;

public class RmcInfo extends NmeaInfo {
    public double longitude;
    public double latitude;
    public float speed;
    public float course;
    public float variationDegree;
    public String validity;
    public int year, month, day, hour, minute, second;
}

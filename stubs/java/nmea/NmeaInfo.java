// Stand-in for the China Mobile high-precision positioning SDK's NMEA types (package nmea, not served
// by any registry): the base of a parsed sentence, naming its type ("GGA", "RMC", "G+R").
package nmea;

public class NmeaInfo {
    public String dataType;
}

package check;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import util.CoordinateRounder;

/**
 * The check code (JYM) of an evidence photo or video: a SHA-256 digest, in upper-case hex, of the
 * record that the capture writes (file MD5, time, CGCS2000 longitude and latitude to 7 places, the
 * pitch, shooting and roll angles, the person, the certificate code and the app version), joined by
 * "|". Any change to the file or to one of these values gives another code.
 */
public final class CheckCodeGenerator {
    private CheckCodeGenerator() {
    }

    public static String build(String fileMd5, String time, double longitude, double latitude, int pointAngle,
                               int shotAngle, int inclinometerAngle, String userName, String code, String version) {
        String record = String.join("|", String.valueOf(fileMd5), String.valueOf(time),
                CoordinateRounder.round(longitude, 7), CoordinateRounder.round(latitude, 7),
                String.valueOf(pointAngle), String.valueOf(shotAngle), String.valueOf(inclinometerAngle),
                String.valueOf(userName), String.valueOf(code), String.valueOf(version));
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(record.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

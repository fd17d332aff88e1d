/*
 * Writes and dumps the photo metadata that the app keeps in JPEG EXIF tags. writeIntoExif rounds
 * position, angles and accuracy with format and toFixed, and turns coordinates into
 * degree/minute/second rationals with convertLonLatToDMS. It packs further values into the artist,
 * software, maker-note and user-comment tags and saves the file in place. printExif reads that
 * same set of tags back and logs each one for inspection.
 */
package com.garralin.cloudquery_leader.util;

import android.location.Location;
import android.media.ExifInterface;
import android.util.Base64;

import com.garralin.base.util.DateUtils2;
import com.garralin.base.util.LogUtil2;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;

public class ExifUtil {
    /**
     * Turns a signed degree value into an EXIF GPS rational triple. Math.abs drops the sign, so
     * the hemisphere must go in the matching _REF tag. Location.convert yields "deg:min:sec" with
     * fractional seconds, and some locales write that decimal with a comma, hence the replace
     * before parsing. Seconds are scaled by 100000 and truncated. Example: 121.62486 gives 121°,
     * 37′ and about 29.496″, so roughly "121/1,37/1,2949600/100000".
     */
    public static String convertLonLatToDMS(double lonLat) {
        String degreeMinuteSecond = Location.convert(Math.abs(lonLat), Location.FORMAT_SECONDS);
        String[] split = degreeMinuteSecond.split(":");
        int t3 = (int) (Double.parseDouble(split[2].replace(',', '.')) * 100000);
        return split[0] + "/1," + split[1] + "/1," + t3 + "/100000";
    }

    /**
     * Removes trailing zeros from the plain decimal form one character at a time, as long as a
     * decimal point is present, e.g. 1.2300 becomes 1.23. Values without a point, such as 1200,
     * are left untouched.
     */
    private static BigDecimal delEndZero(BigDecimal bigDecimal) {
        while (true) {
            if (bigDecimal.toPlainString().contains(".") && bigDecimal.toPlainString().endsWith("0")) {
                bigDecimal = new BigDecimal(bigDecimal.toPlainString().substring(0, bigDecimal.toPlainString().length() - 1));
            } else {
                break;
            }
        }
        return bigDecimal;
    }

    /**
     * Rounds d half-up to at most scale decimals through toFixed and returns the result as a
     * double. For example, format(1.23456, 2) is 1.23 and format(45.6, 0) is 46.0.
     */
    public static double format(double d, int scale) {
        BigDecimal decimal = BigDecimal.valueOf(d);
        return toFixed(decimal, scale).doubleValue();
    }

    /**
     * Opens the file with the framework ExifInterface and logs every tag that writeIntoExif sets.
     * It also logs orientation and the altitude and image-direction reference tags. A read failure
     * only prints the stack trace.
     */
    public static void printExif(String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
            String exifVersion = exif.getAttribute(ExifInterface.TAG_EXIF_VERSION);
            String artist = exif.getAttribute(ExifInterface.TAG_ARTIST);
            String gpsLatitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String gpsLatitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String gpsLongitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String gpsLongitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            String gpsAltitude = exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);
            String gpsAltitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF);
            String gpsImgDirection = exif.getAttribute(ExifInterface.TAG_GPS_IMG_DIRECTION);
            String gpsImgDirectionRef = exif.getAttribute(ExifInterface.TAG_GPS_IMG_DIRECTION_REF);
            String software = exif.getAttribute(ExifInterface.TAG_SOFTWARE);
            String pixelXDimension = exif.getAttribute(ExifInterface.TAG_PIXEL_X_DIMENSION);
            String pixelYDimension = exif.getAttribute(ExifInterface.TAG_PIXEL_Y_DIMENSION);
            String focalLengthIn35mmFilm = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM);
            String dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
            String makerNote = exif.getAttribute(ExifInterface.TAG_MAKER_NOTE);
            String imageOrientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            String userComment = exif.getAttribute(ExifInterface.TAG_USER_COMMENT);

            // tags and arr are read together by index in the loop below. An entry added to one
            // must be added at the same position in the other.
            String[] tags = new String[] { ExifInterface.TAG_EXIF_VERSION, ExifInterface.TAG_ARTIST, ExifInterface.TAG_GPS_LATITUDE,
                    ExifInterface.TAG_GPS_LATITUDE_REF, ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
                    ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF, ExifInterface.TAG_GPS_IMG_DIRECTION,
                    ExifInterface.TAG_GPS_IMG_DIRECTION_REF, ExifInterface.TAG_SOFTWARE, ExifInterface.TAG_PIXEL_X_DIMENSION,
                    ExifInterface.TAG_PIXEL_Y_DIMENSION, ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM, ExifInterface.TAG_DATETIME,
                    ExifInterface.TAG_MAKER_NOTE, ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_USER_COMMENT };
            String[] arr = new String[] { exifVersion ,artist,gpsLatitude,gpsLatitudeRef,gpsLongitude,gpsLongitudeRef,gpsAltitude,gpsAltitudeRef,
                    gpsImgDirection,gpsImgDirectionRef,software,pixelXDimension,pixelYDimension,focalLengthIn35mmFilm,dateTime,makerNote,imageOrientation,userComment};
            for(int i=0; i<arr.length; i++){
                LogUtil2.debug("exiftest", "printExif: " + tags[i] + ": " + arr[i]);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds half-up only when the plain string has more fraction digits than scale, and then
     * strips trailing zeros. Shorter fractions are only stripped, and integers come back
     * unchanged. Example: 2.345 with scale 2 has three fraction digits, so setScale gives 2.35,
     * while 2.30 with scale 2 is only stripped to 2.3.
     */
    public static BigDecimal toFixed(BigDecimal bigDecimal, int scale) {
        String temp = bigDecimal.toPlainString();
        if (temp.indexOf(".") != -1) {
            String decimal = bigDecimal.toPlainString().substring(bigDecimal.toPlainString().indexOf(".") + 1);
            if (decimal.length() > scale) {
                BigDecimal temp2 = bigDecimal.setScale(scale, RoundingMode.HALF_UP);
                return delEndZero(temp2);
            } else {
                bigDecimal = delEndZero(bigDecimal);
            }
        }
        return bigDecimal;
    }

    /**
     * Opens the JPEG with the AndroidX ExifInterface, sets every tag in memory and writes them all
     * with one saveAttributes call at the end. If an earlier step throws, nothing is written to
     * the file. Any exception, including one from a null handierName, is caught and turned into a
     * false return with its message in errMsg.
     */
    public static boolean writeIntoExif(String jpgPath, double longitude, double latitude, String handierName, double hAngle, double vAngle, double rollAngle,
                                        int imgWidth, int imgHeight, int FOV, String result, double altitude, double hAccuracy, long dateTime, String detailInfo, StringBuffer errMsg){
        errMsg.setLength(0);
        try {
            androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(jpgPath);
            // Coordinates are first rounded to 7 decimals and then written as unsigned DMS
            // rationals. The sign survives only in the reference tags set below.
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, convertLonLatToDMS(format(longitude, 7)));
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, convertLonLatToDMS(format(latitude,7)));
            // Exactly zero falls to the else branch, so 0 is recorded as W or S.
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude > 0 ? "E" : "W");
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude > 0 ? "N" : "S");
            // The name is stored as Base64 of its UTF-8 bytes, so non-ASCII text survives in the
            // artist tag. NO_WRAP keeps the encoded value on a single line.
            String encodedString = android.util.Base64.encodeToString(handierName.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            exif.setAttribute(ExifInterface.TAG_EXIF_VERSION, "0230");
            // The horizontal angle is rounded to whole degrees and stored as hundredths over a
            // denominator of 100.
            exif.setAttribute(ExifInterface.TAG_GPS_IMG_DIRECTION, format(hAngle,0) * 100 + "/100");
            exif.setAttribute(ExifInterface.TAG_ARTIST, encodedString);
            exif.setAttribute(ExifInterface.TAG_PIXEL_X_DIMENSION, String.valueOf(imgWidth));
            exif.setAttribute(ExifInterface.TAG_PIXEL_Y_DIMENSION, String.valueOf(imgHeight));
            exif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM, String.valueOf(FOV));
            exif.setAttribute(ExifInterface.TAG_SOFTWARE, result);
            // Altitude is scaled by 100 before rounding, so 12.345 becomes 1235 hundredths over
            // 100.
            exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, format(altitude * 100, 0) + "/100");
            // Builds a comma-separated list: vertical, horizontal and roll angles rounded half-up
            // to whole degrees, then accuracy to two decimals. Inputs 10.4, 45.6, -1.5 and 3.456
            // give "10.0,46.0,-2.0,3.46", because ties round away from zero.
            String makerNote = format(vAngle,0) + "," + format(hAngle,0) + "," + format(rollAngle,0) + "," + format(hAccuracy, 2);
            exif.setAttribute(ExifInterface.TAG_MAKER_NOTE,makerNote);
            exif.setAttribute(ExifInterface.TAG_USER_COMMENT, detailInfo);
            // The pattern produces the colon-separated date layout that the EXIF date tag uses.
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            String cDate1 = DateUtils2.formatDate(dateTime, formatter1);
            exif.setAttribute(ExifInterface.TAG_DATETIME, cDate1);
            exif.saveAttributes();

        } catch (Exception e) {
            e.printStackTrace();
            errMsg.append("write exif error: ");
            errMsg.append(e.getMessage());
            return false;
        }
        return true;
    }

}

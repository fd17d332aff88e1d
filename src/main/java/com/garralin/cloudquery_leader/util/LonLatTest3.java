/*
 * Solves the direct geodesic problem on the WGS84 ellipsoid with Vincenty's iterative method. From
 * a start point, heading and distance, it computes the arrival point and the heading there. The
 * constructor fixes the ellipsoid axes and flattening, and computerThatLonLat runs the series and
 * the iteration. The results are printed to standard output rather than returned. get is a fixed
 * sample run.
 */
package com.garralin.cloudquery_leader.util;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.tan;

/*
    在位置（latitude1,longitude1）处，沿方位angle1，根据地球模型求出距离distance处的坐标longitude2,latitude2
    注意：angle1和angle2不一定相同。地球模型使用的是WGS84椭球体。
 */
public class LonLatTest3 {
    private final double semiMajorAxis;
    private final double semiMinorAxis;
    private final double flattening;

    public LonLatTest3(){
        // The axes are in metres, so the distance passed to computerThatLonLat is in metres too.
        semiMajorAxis = 6378137;
        semiMinorAxis = 6356752.3142;
        // (a - b) / a
        flattening = 0.0033528106643315515;
    }

    private double rad(double d) {
        return d*Math.PI/180;
    }

    private double deg(double r) {
        return r*180/Math.PI;
    }


    public static void get() {

        // Sample run: 50 m due east (heading 90°) from longitude 121.62486, latitude 29.87816.
        LonLatTest3 g = new LonLatTest3();
        g.computerThatLonLat(121.62486, 29.87816, 90, 50);

    }


    /*
    latitude1,longitude1：原位置的纬度和经度，单位是度，浮点数
    angle1：正北为基准，顺时针，为角度的值
    distance:长度的值
    输出：终点方位角，以及目标点的经度和纬度
     */
    public void computerThatLonLat(double longitude1, double latitude1, double angle1, double distance){

        // Parameters arrive longitude first, then latitude. angle1 is in degrees clockwise from
        // north and is converted to radians before use.
        double a = semiMajorAxis;
        double b = semiMinorAxis;
        double f = flattening;

        double s = distance, alpha1 = rad(angle1), sinAlpha1 = sin(alpha1), cosAlpha1 = cos(alpha1);

        //U1 is reduced latitude
        double tanU1 = (1-f) * tan(rad(latitude1));
        double cosU1 = 1 / sqrt((1 + tanU1*tanU1)), sinU1 = tanU1*cosU1;
        //sigma1 is angular distance on the sphere from the equator to P1
        double sigma1 = atan2(tanU1, cosAlpha1);
        //alpha is the angle at the equator
        double sinAlpha = cosU1 * sinAlpha1;
        double cosSqAlpha = 1 - sinAlpha*sinAlpha;
        // uSq scales cos²α by the squared second eccentricity. A and B, the coefficients of the
        // distance series, are built from it.
        double uSq = cosSqAlpha * (a*a - b*b) / (b*b);
        double A = 1 + uSq/16384*(4096+uSq*(-768+uSq*(320-175*uSq)));
        double B = uSq/1024 * (256+uSq*(-128+uSq*(74-47*uSq)));

        // sigma starts as the spherical first guess s/(b·A). sigmaP starts at 2π only so that the
        // loop runs at least once.
        double sigma = s / (b*A), sigmaP = 2*Math.PI;
        double cos2SigmaM = 0;
        double sinSigma = 0;
        double cosSigma = 0;
        // Iterates until sigma changes by at most 1e-12 radians. The sinSigma, cosSigma and
        // cos2SigmaM values from the last pass are the ones used in the final formulas below.
        while (Math.abs(sigma-sigmaP) > 1e-12) {
            cos2SigmaM = cos(2*sigma1 + sigma);
            sinSigma = sin(sigma);
            cosSigma = cos(sigma);
            double deltaSigma = B*sinSigma*(cos2SigmaM+B/4*(cosSigma*(-1+2*cos2SigmaM*cos2SigmaM) - B/6*cos2SigmaM*(-3+4*sinSigma*sinSigma)*(-3+4*cos2SigmaM*cos2SigmaM)));
            sigmaP = sigma;
            sigma = s/(b*A) + deltaSigma;
        }

        double tmp = sinU1*sinSigma - cosU1*cosSigma*cosAlpha1;
        double lat2 = atan2(sinU1*cosSigma + cosU1*sinSigma*cosAlpha1, (1-f)*sqrt(sinAlpha*sinAlpha + tmp*tmp));
        double lambda = atan2(sinSigma*sinAlpha1, cosU1*cosSigma-sinU1*sinSigma*cosAlpha1);
        double C = f/16*cosSqAlpha*(4+f*(4-3*cosSqAlpha));
        // L is the longitude difference on the ellipsoid, corrected from the spherical value
        // lambda by the C series.
        double L = lambda - (1-C) * f * sinAlpha * (sigma + C*sinSigma*(cos2SigmaM+C*cosSigma*(-1+2*cos2SigmaM*cos2SigmaM)));
        //alpha2 is the azimuth at the destination
        double alpha2 = atan2(sinAlpha, -tmp);


        System.out.println(deg(alpha2));
        // Prints the arrival heading in degrees, then "longitude,latitude". The longitude is
        // simply added to the start value and is not wrapped into ±180.
        System.out.println((longitude1 + deg(L)) + "," + deg(lat2));
    }
}

/*
 * Converts positions between three forms: geocentric Cartesian coordinates, geodetic coordinates
 * in radians (Geodetic) and geodetic coordinates in degrees (GeoPosition). It also converts
 * between Cartesian offsets and local east-north-up offsets. The degree/radian step is kept apart
 * from the ellipsoid step: geoPosition2Geodetic and geodetic2GeoPosition only rescale angles,
 * while geodetic2Cartesian and cartesian2Geodetic apply the datum's a and f. The double[] helpers
 * chain these steps and default to DATUM_WGS84, and both ENU methods first call xyzToblh on the
 * reference point to get their rotation angles.
 */
package com.melvelia.gnss.common.position;

@SuppressWarnings("all")
public class GeometryUtil {

    public static double[] blhToxyz(GeoPosition blh, EllipseDatum datum) {
        Geodetic l = geoPosition2Geodetic(blh);
        Cartesian c = geodetic2Cartesian(l, datum);
        return new double[]{c.getX(), c.getY(), c.getZ()};
    }

    /**
     * Expects latitude and longitude in degrees, then height in metres, always on WGS84; fewer
     * than three values throw ArrayIndexOutOfBoundsException.
     */
    public static double[] blhToxyz(double... blh) {
        Geodetic l = GeometryUtil.geoPosition2Geodetic(new GeoPosition(blh[0], blh[1], blh[2]));
        Cartesian c = GeometryUtil.geodetic2Cartesian(l, EllipseDatum.DATUM_WGS84);
        return new double[]{c.getX(), c.getY(), c.getZ()};
    }

    /**
     * 从空间直角坐标系转地理坐标系
     *
     * @param c 三维坐标
     * @param e 椭球信息
     *
     * @return 地理坐标系下的位置信息
     *
     */
    static GeoPosition cartesian2GeoPosition(Cartesian c, EllipseDatum e) {
        return geodetic2GeoPosition(cartesian2Geodetic(c, e));
    }

    /**
     * 空间直角坐标系转椭球坐标系
     *
     * @param c 空间坐标系下的位置信息
     * @param e 椭球信息
     *
     * @return 椭球坐标系下的位置信息
     *
     */
    static Geodetic cartesian2Geodetic(Cartesian c, EllipseDatum e) {
        // Longitude comes straight from atan2, but latitude needs fixed-point iteration because
        // the normal radius n depends on latitude. Example on the equator, x = a, y = z = 0: the
        // first guess is 0 and n = a, the update gives 0 again so the loop stops, height = a − a =
        // 0 and longitude = 0.
        Geodetic result = new Geodetic();
        double x = c.getX();
        double y = c.getY();
        double z = c.getZ();
        double a = e.getA();
        double f = e.getF();

        // 第一偏心率平方
        double es = 2 * f - f * f;

        double r1 = x * x + y * y;
        double r0 = Math.sqrt(z * z + r1);
        // At the geocentre the freshly created result is returned without any field set.
        if (r0 == 0) {
            return result;
        }

        // r0·cos(atan_temp) equals the horizontal distance sqrt(x²+y²) used by the low-latitude
        // height formula.
        double atan_temp = Math.atan(z / Math.sqrt(r1));
        double l_radius = Math.hypot(x, y);

        double n;
        double latitude;
        // Points within 1e-8 of the polar axis skip the iteration, since it divides z by that
        // distance.
        if (!(l_radius < (1.0e-08))) {
            double temp_latitude = Math.atan(z / (l_radius));
            // 迭代求纬度直至收敛
            while (true) {
                n = a / Math.sqrt(1 - Math.pow(Math.sin(temp_latitude), 2) * es);
                latitude = Math.atan((z + es * n * Math.sin(temp_latitude)) / l_radius);
                // Iteration stops once successive latitudes differ by less than 1e-10 rad.
                if (!(Math.abs(latitude - temp_latitude) >= (1.0e-10))) {
                    break;
                }
                temp_latitude = latitude;
            }
        } else {
            // 位于极轴上
            latitude = Math.copySign(Math.PI / 2, z);
            n = a / Math.sqrt(1 - Math.pow(Math.sin(latitude), 2) * es);
        }
        // Up to 45° the height comes from the horizontal distance over cos(latitude), and above it
        // from z over sin(latitude), so neither formula divides by a cosine or sine close to zero.
        double height = Math.abs(latitude) <= Math.PI / 4
                ? r0 * Math.cos(atan_temp) / Math.cos(latitude) - n
                : z / Math.sin(latitude) - n * (1 - es);
        double longitude = Math.atan2(y, x);
        result.setLatitude(latitude);
        result.setLongitude(longitude);
        result.setHeight(height);
        return result;
    }

    /**
     * 计算enu 转 xyz(米)
     * @param xyz xyz:参考点地心地固坐标系中坐标
     * @param neu 未知点站心地平坐标系中坐标(东、北、天)
     * @return
     */
    public static double[] enu2Xyz(double[] xyz, double[] neu) {
        double del_x;
        double del_y;
        double del_z;
        double B,L;
        double[] xyzToblh = xyzToblh(xyz);
        // The rotation angles are the reference point's WGS84 latitude and longitude, converted
        // from the degrees xyzToblh returns back to radians.
        B = (xyzToblh[0] / 180) * Math.PI;
        L = (xyzToblh[1] / 180) * Math.PI;

        // Applies the transpose of the rotation in xyzToEnu, reading neu[0] as east, neu[1] as
        // north and neu[2] as up, so enu2Xyz(p, xyzToEnu(p, q)) gives back q up to rounding.
        del_x =- Math.sin(L) * neu[0] -Math.cos(L) * Math.sin(B) * neu[1] +  Math.cos(L) * Math.cos(B) * neu[2] ;
        del_y =+ Math.cos(L) * neu[0] -Math.sin(L) * Math.sin(B) * neu[1] +  Math.cos(B) * Math.sin(L) * neu[2] ;
        del_z=+ Math.cos(B) * neu[1] + Math.sin(B) * neu[2] ;

        double xyzResultval[] = new double[3];
        xyzResultval[0]=xyz[0]+del_x;
        xyzResultval[1]=xyz[1]+del_y;
        xyzResultval[2]=xyz[2]+del_z;

        return xyzResultval ;
    }

    /**
     * 地理坐标系转空间直角坐标系
     *
     * @param geo   地理坐标系下的位置信息
     * @param datum 椭球信息
     *
     * @return 三维位置向量
     *
     */
    static Cartesian geoPosition2Cartesian(GeoPosition geo, EllipseDatum datum) {
        return geodetic2Cartesian(geoPosition2Geodetic(geo), datum);
    }

    /**
     * 地理坐标系转椭球坐标系
     *
     * @param geo 地理坐标系下的位置信息
     *
     * @return 椭球坐标系下的位置信息
     *
     */
    public static Geodetic geoPosition2Geodetic(GeoPosition geo) {
        Geodetic result = new Geodetic();
        double b = geo.getB();
        double l = geo.getL();
        double h = geo.getH();
        // 经纬度都从 度 转 弧度 h仍然为以米为单位
        result.setLatitude(Math.toRadians(b));
        result.setLongitude(Math.toRadians(l));
        result.setHeight(h);
        return result;
    }

    /**
     * 椭球坐标系转空间直角坐标系
     *
     * @param g     椭球坐标系下的位置信息
     * @param datum 椭球信息
     *
     * @return 空间坐标系下的位置信息
     *
     */
    static Cartesian geodetic2Cartesian(Geodetic g, EllipseDatum datum) {
        Cartesian result = new Cartesian();
        // 椭球参数
        double a, f;
        a = datum.getA();
        f = datum.getF();

        // 地理坐标
        double b, l, h;
        b = g.getLatitude();
        l = g.getLongitude();
        h = g.getHeight();
        // 偏心率平方
        double e2 = 2 * f - f * f;

        // 卯酉圈半径
        double n_b = a / Math.sqrt(1 - Math.sin(b) * e2 * Math.sin(b));

        double x = (n_b + h) * Math.cos(b) * Math.cos(l);
        double y = (n_b + h) * Math.cos(b) * Math.sin(l);
        // z uses n_b(1−e²) instead of n_b because the ellipsoid is flattened along the polar axis.
        double z = (n_b * (1 - e2) + h) * Math.sin(b);
        result.setX(x);
        result.setY(y);
        result.setZ(z);
        return result;
    }

    /**
     * 椭球坐标系转地理坐标系
     *
     * @param g 椭球坐标系下的位置信息(rad)
     *
     * @return 地理坐标系下的位置信息
     *
     */
    public static GeoPosition geodetic2GeoPosition(Geodetic g) {
        GeoPosition result = new GeoPosition();
        result.setB(Math.toDegrees(g.getLatitude()));
        result.setL(Math.toDegrees(g.getLongitude()));
        result.setH(g.getHeight());
        return result;
    }

    /**
     * 站星向量
     *
     * @param xyzRx  参考点地心地固坐标系中坐标
     * @param xyzSvn 未知点地心地固坐标系中坐标
     *
     * @return 站心地平坐标系下的位置信息(东、北、天)
     *
     */
    public static double[] xyzToEnu(double[] xyzRx, double[] xyzSvn) {
        double del_e;
        double del_n;
        double del_u;
        double Xrx = xyzRx[0];
        double Yrx = xyzRx[1];
        double Zrx = xyzRx[2];
        // The offset is rotated by the reference point's own latitude and longitude, so the result
        // is local to xyzRx.
        double[] xyzToblh = xyzToblh(xyzRx);
        double B = (xyzToblh[0] / 180) * Math.PI;
        double L = (xyzToblh[1] / 180) * Math.PI;

        double Xsvn = xyzSvn[0];
        double Ysvn = xyzSvn[1];
        double Zsvn = xyzSvn[2];

        // Each row is the east, north or up unit vector expressed in ECEF, dotted with the
        // difference vector.
        del_e =  - Math.sin(L) * (Xsvn - Xrx) + Math.cos(L) * (Ysvn - Yrx) ;
        del_n =  - Math.sin(B)* Math.cos(L) * (Xsvn - Xrx) - Math.sin(B)* Math.sin(L) * (Ysvn - Yrx)+ Math.cos(B)* (Zsvn - Zrx);
        del_u =  + Math.cos(B)* Math.cos(L) * (Xsvn - Xrx) + Math.cos(B)* Math.sin(L) * (Ysvn - Yrx)+ Math.sin(B)* (Zsvn - Zrx);

        double xyzResultval[] = new double[3];

        xyzResultval[0]=del_e;
        xyzResultval[1]=del_n;
        xyzResultval[2]=del_u;

        return xyzResultval ;
    }

    public static double[] xyzToblh(double... xyz) {
        return xyzToblh(xyz, EllipseDatum.DATUM_WGS84);
    }

    /**
     * Any datum may be passed despite the parameter name; the result is latitude and longitude in
     * degrees and height in the datum's length unit.
     */
    public static double[] xyzToblh(double[] xyz, EllipseDatum wgs84) {
        Cartesian c = new Cartesian();
        c.setX(xyz[0]);
        c.setY(xyz[1]);
        c.setZ(xyz[2]);

        Geodetic g = GeometryUtil.cartesian2Geodetic(c, wgs84);
        GeoPosition l = GeometryUtil.geodetic2GeoPosition(g);
        return new double[]{l.getB(), l.getL(), l.getH()};
    }
}

/*
 * Converts geodetic latitude and longitude to plane grid coordinates and back on a given
 * ellipsoid, and picks projection zones. gaussDirect expands the Gauss-Krüger projection as series
 * in the longitude difference from the central meridian, keeping eccentricity terms up to e^8.
 * gaussInverse reverses it through a footpoint latitude. utmDirect and utmInverse call the Gauss
 * pair with zero offsets and apply the 0.9996 scale between the raw result and the false offsets.
 * The two zone methods take a longitude in degrees and return a ProjectionZone whose central
 * meridian, also in degrees, is what the projection methods expect; X is northing and Y easting.
 */
package com.melvelia.gnss.common.position;

public class ProjectionUtil {


    /**
     * 高斯投影正算实现
     *
     * @param geoPosition      输入的大地坐标(B,L),需要包含经纬度z值
     * @param earthModel       椭球参数
     * @param centralMeridian  中央子午线经度
     * @param falseNorthing    向北平移量
     * @param falseEasting     向东平移量
     * @return 高斯投影坐标
     */
    public static Cartographic gaussDirect(GeoPosition geoPosition, EllipseDatum earthModel,
                                         double centralMeridian, double falseNorthing, double falseEasting) {
        // 计算高斯投影坐标
        Cartographic cartographicPosition = new Cartographic();
        
        // 取得椭球参数
        // 扁率
        double f = earthModel.getF();
        // 第一偏心率的平方
        double e2 = 2 * f - Math.pow(f, 2);
        // Powers of e² feed the series coefficients below, which stop at e^8 (e8 is set a few
        // lines later).
        double e4 = e2 * e2;
        double e6 = e4 * e2;

        Geodetic geodetic = GeometryUtil.geoPosition2Geodetic(geoPosition);
        // 纬度(弧度)
        double B = geodetic.getLatitude();
        // 经度(弧度)
        double L = geodetic.getLongitude();

        // 长半轴
        double a = earthModel.getA();
        
        double tb = Math.tan(B);
        double cb = Math.cos(B);
        double oneMinusE2 = 1 - e2;
        // 第二偏心率
        double ep = Math.sqrt(e2 / oneMinusE2);
        double e8 = e6 * e2;
        // eta = e' * cos B; its even powers carry the ellipsoid correction in the higher-order X
        // and Y terms.
        double eta = ep * cb;

        //卯酉圈曲率半径
        double N = a / Math.sqrt(1 - Math.pow(Math.sin(B), 2) * e2);
        double m2 = e2 * 3 / 4.0;
        double Nt = N * tb;
        // 经差(弧度)
        double l = (L * 180 / Math.PI - centralMeridian) * Math.PI / 180;
        double tb2 = tb * tb;

        // 子午线弧长
        double X = a * oneMinusE2 * ((m2 + 1 + 45 * e4 / 64.0 + 350 * e6 / 512.0 + 11025 * e8 / 16384.0) * B
                + (m2 + 60 * e4 / 64.0 + 525 * e6 / 512.0 + 17640 * e8 / 16384.0) * -0.5 * Math.sin(2 * B)
                + (e4 * 15 / 64.0 + 210 * e6 / 512.0 + 8820 * e8 / 16384.0) * 0.25 * Math.sin(4 * B)
                + (e6 * 35 / 512.0 + 2520 * e8 / 16384.0) * (-1 / 6.0) * Math.sin(6 * B)
                + e8 * 315 / 16384.0 * 0.125 * Math.sin(8 * B));
        // Northing is the meridian arc X plus terms in l², l^4 and l^6; on the central meridian (l
        // = 0) it reduces to the arc alone.
        cartographicPosition.setX(X + Nt * cb * cb * l * l / 2.0
                + (5 - tb2 + 9 * eta * eta + Math.pow(eta, 4) * 4) * Nt * Math.pow(cb, 4) * Math.pow(l, 4) / 24.0
                + Nt * (61 - tb * 58 * tb + Math.pow(tb, 4) + 270 * eta * eta - 330 * eta * eta * tb * tb)
                * Math.pow(cb, 6) * Math.pow(l, 6) / 720.0);

        // falseNorthing is added only after the full series, so the series always works on the
        // unshifted value.
        cartographicPosition.setX(cartographicPosition.getX() + falseNorthing);

        // Easting uses odd powers l, l³ and l^5, so it is 0 on the central meridian and negative
        // west of it before falseEasting is added.
        cartographicPosition.setY(N * cb * l
                + (1 / 6.0) * N * (1 - tb2 + eta * eta) * Math.pow(cb, 3) * Math.pow(l, 3)
                + N * (1 / 120.0)
                * (5 - 18 * tb * tb + Math.pow(tb, 4) + 14 * eta * eta - eta * 58 * eta * tb * tb)
                * Math.pow(cb, 5) * Math.pow(l, 5));
        // After this shift, gaussInverse must be given the same falseEasting (and falseNorthing)
        // to recover the position.
        cartographicPosition.setY(cartographicPosition.getY() + falseEasting);

        return cartographicPosition;

    }

    /**
     * 高斯反算实现
     *
     * @param cartographicPosition 输入的高斯坐标(X,Y)
     * @param earthModel 椭球参数
     * @param centralMeridian 中央子午线经度
     * @param falseNorthing 向北平移量
     * @param falseEasting 向东平移量
     * @return 大地坐标
     */
    public static GeoPosition gaussInverse(Cartographic cartographicPosition, EllipseDatum earthModel, 
            double centralMeridian, double falseNorthing, double falseEasting) {

        GeoPosition position = new GeoPosition();

        // 取得椭球参数
        // 扁率
        double f = earthModel.getF();
        // 第一偏心率的平方
        double e2 = 2 * f - Math.pow(f, 2);
        // Same e² powers as in gaussDirect, so the arc coefficients match between the two
        // directions.
        double e4 = e2 * e2;
        double e6 = e4 * e2;
        double e8 = e6 * e2;

        // 高斯坐标
        double x = cartographicPosition.getX() - falseNorthing;
        // Both false offsets come off first because the inverse series expects the raw projected
        // values.
        double y = cartographicPosition.getY() - falseEasting;
        
        // 长半轴
        double a = earthModel.getA();
        
        // m2..m8 are the same coefficients that build the meridian arc in gaussDirect; changing
        // one side without the other breaks the round trip.
        double m2 = e2 * 3 / 4.0;
        double m4 = e4 * 45 / 64.0;
        double m6 = 350 * e6 / 512.0;
        double m8 = 11025 * e8 / 16384.0;
        double oneMinusE2 = 1 - e2;
        double aOneMinusE2 = a * oneMinusE2;

        // 底点纬度初值
        double B0 = x / ((m2 + 1 + m4 + m6 + m8) * aOneMinusE2);
        // B0 treats the arc as linear in latitude, dividing x by the arc's first coefficient times
        // a(1 - e²); its squared sine drives the correction below.
        double sinB0 = Math.sin(B0);
        double sinB0Square = sinB0 * sinB0;

        // 底点纬度
        double Bf = B0 + Math.sin(2 * B0) * ((m2 + m4 + m6 + m8) * 0.5 + sinB0Square * ((e4 * 63 / 64.0
                + 1108 * e6 / 512.0 + 58239 * e8 / 16384.0) * (-1 / 3.0) + ((e6 * 604 / 512.0
                + 68484 * e8 / 16384.0) * (1 / 3.0) + e8 * 26328 / 16384.0 * (-1 / 3.0) * sinB0 * sinB0)
                * sinB0Square));

        // Bf comes from a single closed-form correction of B0, not an iteration loop; tangent,
        // cosine and sine are all taken at Bf.
        double tb = Math.tan(Bf);
        double cb = Math.cos(Bf);
        double sb = Math.sin(Bf);
        double eta = Math.sqrt(e2 / oneMinusE2) * cb;
        // W² = 1 - e² sin² Bf sets both radii: M = a(1 - e²) / W³ and N = a / W.
        double W2 = 1 - e2 * sb * sb;
        //子午圈曲率半径
        double M = aOneMinusE2 / Math.pow(W2, 1.5);
        //卯酉圈曲率半径
        double N = a / Math.sqrt(W2);
        // eta and eta² are evaluated at the footpoint, not at the final latitude.
        double eta2 = eta * eta;
        //纬度
        double b = Bf - tb * y * y / (M * 2 * N) + (tb * 3 * tb + 5 + eta2 - 9 * eta * eta * tb * tb)
                * tb * Math.pow(y, 4) / (M * 24 * Math.pow(N, 3)) - (90 * tb * tb + 61 + Math.pow(tb, 4) * 45)
                * tb * Math.pow(y, 6) / (M * 720 * Math.pow(N, 5));
        //经差
        double l = y / (N * cb)
                - (2 * tb * tb + 1 + eta2) * Math.pow(y, 3) / (Math.pow(N, 3) * 6 * cb)
                + (28 * tb * tb + 5 + Math.pow(tb, 4) * 24 + eta * 6 * eta + 8 * eta * eta * tb * tb)
                * Math.pow(y, 5) / (Math.pow(N, 5) * 120 * cb);
        //赋值
        Geodetic geodetic = new Geodetic ();
        // b is in radians, since Bf and every series term are in radians.
        geodetic.setLatitude(b);
        // The meridian is converted to radians before l is added. Example: centralMeridian 117 and
        // l = 0.017453 give 2.042035 + 0.017453 = 2.059488 rad (118°).
        geodetic.setLongitude(Math.toRadians(centralMeridian) + l);
        
        // The GeoPosition made at the top of the method is replaced by this conversion result.
        position = GeometryUtil.geodetic2GeoPosition(geodetic);
        
        return position;
    }
    
    /**
     * UTM正算
     *
     * @param geoPosition      输入的大地坐标(B,L),需要包含经纬度z值
     * @param earthModel       椭球参数
     * @param centralMeridian  中央子午线经度
     * @param falseNorthing    向北平移量
     * @param falseEasting     向东平移量
     * @return UTM投影坐标
     */
    public static Cartographic utmDirect(GeoPosition geoPosition, EllipseDatum earthModel, 
            double centralMeridian, double falseNorthing, double falseEasting) {
        
        //真实坐标的正算
        Cartographic cartographic = gaussDirect(geoPosition, earthModel, centralMeridian, 0, 0);
        // Scaling comes before the offsets, so falseNorthing and falseEasting are never
        // multiplied. Example: raw Y 100000 m with falseEasting 500000 gives 99960 + 500000 =
        // 599960.
        return new Cartographic(cartographic.getX() * 0.9996 + falseNorthing,
                cartographic.getY() * 0.9996 + falseEasting);
    }

    
    /**
     * Undoes utmDirect in reverse order: it removes the offsets, divides by 0.9996, then runs
     * gaussInverse with zero offsets. The offsets and centralMeridian must match those used to
     * project.
     */
    public static GeoPosition utmInverse(Cartographic cartographic, EllipseDatum earthModel,
            double centralMeridian, double falseNorthing, double falseEasting) {
        //真实坐标的反算
        Cartographic coord = new Cartographic((cartographic.getX() - falseNorthing) / 0.9996,
                (cartographic.getY() - falseEasting) / 0.9996);
        // Passing 0, 0 keeps the offsets from being subtracted twice.
        return gaussInverse(coord, earthModel, centralMeridian, 0, 0);
    }
    
    /**
     * 高斯投影带度分带，支持3度和6度模式，内部采用四舍五入法处理
     * 分带带号计算公式：
     * <ul>
     *     <li>6度带：N = round((L + 3)/6), 分带中央子午线经度 = 6 * N - 3</li>
     *     <li>3度带：N = round(L/3), 分带中央子午线经度= 3 * N</li>
     * </ul>
     * @param lon 经度
     * @param zoneWidth 投影宽度
     * @return 分带带号及中央子午线经度，投影宽度不是3或6时返回null
     */
    public static ProjectionZone determineGaussZone(double lon, int zoneWidth)
    {
        // Any width other than 3 or 6 returns null, so callers must handle null.
        if(zoneWidth != 3 && zoneWidth != 6)
            return null;
        
        int centralMeridian;
        int zoneCode;
        // Longitudes in [-180, 0) move to [180, 360) so zone numbers count eastward from 0°.
        // Example: -3 becomes 357, giving 6° zone 60 with meridian 357. Values outside [-180, 360]
        // are not shifted.
        if(-180 <= lon && lon < 0)
            lon += 360;
        if(zoneWidth == 6)
        {
            // Example: lon 116.4 gives round(119.4 / 6) = round(19.9) = 20, and central meridian 6
            // * 20 - 3 = 117. A half value such as 114 (117 / 6 = 19.5) rounds up to 20.
            zoneCode = (int)Math.round((lon + 3) / zoneWidth);
            centralMeridian = 6 * zoneCode - 3;
        }
        else
        {
            // Example: lon 118.6 gives round(39.53) = 40, and central meridian 120.
            zoneCode = (int)Math.round(lon/zoneWidth);
            centralMeridian = 3 * zoneCode;
        }
        return new ProjectionZone (zoneCode, centralMeridian);
    }
    
    /**
     * UTM分带处理， 分带带号计算公式：
     * <ul>
     *     <li>N = round((L + 183)/6), 分带中央子午线经度 = 6 * N - 183</li>
     * </ul>
     * @param lon 经度
     * @return 分带带号及中央子午线经度
     */
    public static ProjectionZone determineUTMZone(double lon)
    {
        int centralMeridian;
        int utmCode;
        // Unlike the Gauss case, longitudes in (180, 360] are folded down to the -180..180 form.
        if(180 < lon && lon <= 360)
            lon -= 360;
        // Example: lon 116.4 gives round(299.4 / 6) = 50, and central meridian 6 * 50 - 183 = 117;
        // lon -180 gives round(0.5) = 1, meridian -177.
        utmCode = (int)Math.round((lon + 183) / 6);
        centralMeridian = 6 * utmCode - 183;
        return new ProjectionZone (utmCode, centralMeridian);
    }
}

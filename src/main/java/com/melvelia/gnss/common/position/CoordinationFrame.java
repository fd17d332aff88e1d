/*
 * Moves geographic positions through time and between reference frames. A velocity field of point
 * velocities, given directly or loaded from an update service, is interpolated by calculateRate
 * into a velocity at any latitude and longitude, and getCoord uses it to shift a point from one
 * epoch to another. The transform overloads first shift the point that way, then evaluate each
 * parameter set at the target epoch with convert and apply it as a seven-parameter similarity on
 * Cartesian coordinates. Every conversion between GeoPosition, Geodetic and Cartesian goes through
 * GeometryUtil on the WGS84 ellipsoid.
 */
package com.melvelia.gnss.common.position;

import com.melvelia.gnss.common.UpdateService;
import com.melvelia.gnss.common.Updater;
import com.melvelia.gnss.common.util.GNSSTimeUtil;

import java.util.Date;
import java.util.List;

import org.ejml.data.DenseMatrix64F;
import org.ejml.ops.CommonOps;

public class CoordinationFrame extends Updater<VelocityFields> {


    /**
     * Loads the field for the current time from the service before registering this object as its
     * update listener, and starts the service if it is not running yet.
     */
    public CoordinationFrame(UpdateService<VelocityFields> velocityFieldsUpdateService) {


        this.updateData = velocityFieldsUpdateService.getData(new Date());

        updateService = velocityFieldsUpdateService;
        velocityFieldsUpdateService.addUpdateListener(this);

        if (!updateService.isStarted()) {
            updateService.start();
        }

    }

    /**
     * Uses a fixed field: no service is attached and updateService is not assigned here.
     */
    public CoordinationFrame(VelocityFields velocityFields) {
        this.updateData = velocityFields;
    }

    /**
     * Starts from the given field but, like the first constructor, registers with the service and
     * starts it if needed.
     */
    public CoordinationFrame(VelocityFields velocityFields, UpdateService<VelocityFields> velocityFieldsUpdateService) {
        this.updateData = velocityFields;
        updateService = velocityFieldsUpdateService;
        velocityFieldsUpdateService.addUpdateListener(this);
        if (!updateService.isStarted()) {
            updateService.start();
        }
    }


    /**
     * 笛卡尔坐标系转大地坐标系
     *
     * @param cartesian
     * @param ellipseDatum
     * @return
     */
    public static Geodetic cartesian2Geodetic(Cartesian cartesian, EllipseDatum ellipseDatum) {
        return GeometryUtil.cartesian2Geodetic(cartesian, ellipseDatum);
    }

    /**
     * 转换参数转换
     *
     * @param coordTransformParam
     * @param epoch
     */
    public static CoordTransformParam convert(CoordTransformParam coordTransformParam, double epoch) {
        // Returns a new instance, leaving the argument untouched, so shared presets keep their
        // values. Each base value moves linearly as value + (epoch − param epoch) × rate, and the
        // new rates stay 0. Example with ITRF2008TOITRF2014 at 2015: Tx = -1.6 + 5 × 0 = -1.6, Tz
        // = -2.4 + 5 × 0.1 = -1.9.
        CoordTransformParam newParam = new CoordTransformParam();
        newParam.setFromCoordFrame(coordTransformParam.getFromCoordFrame());
        newParam.setToCoordFrame(coordTransformParam.getToCoordFrame());
        newParam.setEpoch(epoch);
        newParam.setTx(coordTransformParam.getTx() + (epoch - coordTransformParam.getEpoch()) * coordTransformParam.getrTx());
        newParam.setTy(coordTransformParam.getTy() + (epoch - coordTransformParam.getEpoch()) * coordTransformParam.getrTy());
        newParam.setTz(coordTransformParam.getTz() + (epoch - coordTransformParam.getEpoch()) * coordTransformParam.getrTz());
        newParam.setD(coordTransformParam.D + (epoch - coordTransformParam.getEpoch()) * coordTransformParam.getrD());
        newParam.setRx(coordTransformParam.getRx() + (epoch - coordTransformParam.getEpoch()) * coordTransformParam.getrRx());
        newParam.setRy(coordTransformParam.getRy() + (epoch - coordTransformParam.getEpoch()) * coordTransformParam.getrRy());
        newParam.setRz(coordTransformParam.getRz() + (epoch - coordTransformParam.getEpoch()) * coordTransformParam.getrRz());

        return newParam;
    }

    /**
     * GeoPosition转大地坐标系
     *
     * @param geoPosition
     * @return
     */
    public static Geodetic geoPosition2Geodetic(GeoPosition geoPosition) {
        return GeometryUtil.geoPosition2Geodetic(geoPosition);
    }

    /**
     * 大地坐标系转笛卡尔坐标系
     *
     * @param geodetic
     * @param ellipseDatum
     * @return
     */
    public static Cartesian geodetic2Cartesian(Geodetic geodetic, EllipseDatum ellipseDatum) {
        return GeometryUtil.geodetic2Cartesian(geodetic, ellipseDatum);
    }

    /**
     * 把 大地坐标系或投影坐标系 geodetic 转换成 GeoPosition 地理坐标系
     *
     * @param geodetic
     * @return
     */
    public static GeoPosition geodetic2GeoPosition(Geodetic geodetic) {
        return GeometryUtil.geodetic2GeoPosition(geodetic);
    }

    /**
     * 根据转换参数，把笛卡尔坐标系转换为笛卡尔坐标系
     *
     * @param cartesian
     * @param coordTransformParam
     * @return
     */
    public static Cartesian transform(Cartesian cartesian, CoordTransformParam coordTransformParam) {
        // Computes X' = X + T + R·X, where R holds the scale m on its diagonal and the rotation
        // terms off it. Translations are divided by 1000 and D by 1e9, so Tz = -33.2 becomes
        // -0.0332 and D = 2.92 becomes 2.92e-9.
        DenseMatrix64F X = new DenseMatrix64F(new double[][]{{cartesian.getX()}, {cartesian.getY()}, {cartesian.getZ()}});
        DenseMatrix64F T = new DenseMatrix64F(new double[][]{{coordTransformParam.Tx / 1000}, {coordTransformParam.Ty / 1000}, {coordTransformParam.Tz / 1000}});
        double m = coordTransformParam.D / 1000000000;
        // 旋转参数单位为毫角秒
        double Rx = Math.sin(coordTransformParam.Rx * Math.PI / (180 * 3600 * 1000.0));
        double Ry = Math.sin(coordTransformParam.Ry * Math.PI / (180 * 3600 * 1000.0));
        double Rz = Math.sin(coordTransformParam.Rz * Math.PI / (180 * 3600 * 1000.0));
        // A linearised rotation matrix, in which products of angles are dropped; the angles are
        // tiny, e.g. Rz = 0.06 gives sin(0.06 × π / 648000000) ≈ 2.9e-10.
        DenseMatrix64F R = new DenseMatrix64F(new double[][]{{m, -Rz, Ry},
                {Rz, m, -Rx},
                {-Ry, Rx, m}});
        DenseMatrix64F RT = new DenseMatrix64F(new double[][]{{0}, {0}, {0}});
        // RT first receives R·X, then X and T are added onto it in place, leaving X and T
        // unchanged.
        CommonOps.mult(R, X, RT);
        CommonOps.addEquals(RT, X);
        CommonOps.addEquals(RT, T);
        return new Cartesian(RT.getData()[0], RT.getData()[1], RT.getData()[2]);
    }


    /**
     * 获取比率
     *
     * @param lat
     * @param lon
     */
    public SpeedRate calculateRate(double lat, double lon) {
        // Interpolates from the inherited updateData field, which is the field given at
        // construction or loaded from the service.
        return calculateRate(lat, lon, updateData);
    }

    /**
     * 获取比率
     *
     * @param lat
     * @param lon
     */
    public SpeedRate calculateRate(double lat, double lon, VelocityFields velocityFields) {
        // Weights every field point by the inverse squared distance in plain degrees, so a point
        // 1° away weighs 1 and one 2° away weighs 0.25. If lat and lon exactly equal a field
        // point, that point's velocity is returned as stored, skipping the weighting and the
        // local-frame step below. With an empty list the sums stay 0 and each rate becomes 0/0,
        // i.e. NaN.
        double sumXRate = 0;
        double sumYRate = 0;
        double sumZRate = 0;
        double sumDI = 0;

        for (VelocityField velocity : velocityFields.getVelocityFields()) {

            double la = velocity.getLat();
            double lo = velocity.getLon();
            double v = velocity.getVelocityX();
            double k = velocity.getVelocityY();
            double q = velocity.getVelocityZ();

            if (lat == la && lon == lo) {
                SpeedRate speedRate = new SpeedRate();
                speedRate.setxRate(v);
                speedRate.setyRate(k);
                speedRate.setzRate(q);
                return speedRate;
            } else {

                // Takes the longitude gap the short way round: 179 and -179 give 358, folded to 2.
                double l = Math.abs(lon - lo);
                if (l > 180) {
                    l = 360 - l;
                }
                double d = 1 / (Math.pow(l, 2) + Math.pow(lat - la, 2));
                sumDI += d;
                sumXRate += v * d;
                sumZRate += q * d;
                sumYRate += k * d;
            }
        }

        // B and L are the query point in radians, so the local frame is built at the queried
        // position rather than at any field point.
        double B = lat / 180.0 * Math.PI;
        double L = lon / 180.0 * Math.PI;
        double[][] rates = new double[3][1];
        rates[0][0] = sumXRate / sumDI;
        rates[1][0] = sumYRate / sumDI;
        rates[2][0] = sumZRate / sumDI;

        // The rows of D are the local north, east and up unit vectors at (B, L), so D times the
        // averaged rates gives the velocity as north, east and up components.
        double[][] D = {{-Math.sin(B) * Math.cos(L), -Math.sin(B) * Math.sin(L), Math.cos(B)},
                {-Math.sin(L), Math.cos(L), 0},
                {Math.cos(B) * Math.cos(L), Math.cos(B) * Math.sin(L), Math.sin(B)}};

        DenseMatrix64F d = new DenseMatrix64F(D);
        DenseMatrix64F dM = new DenseMatrix64F(rates);
        DenseMatrix64F result = new DenseMatrix64F(3,
                1);
        CommonOps.mult(d, dM, result);
        // Clearing row 2 drops the up component and keeps only the horizontal part.
        result.set(2, 0, 0);


        // invert overwrites d with its inverse, which for this orthonormal matrix is its
        // transpose; the product turns the horizontal vector back into X, Y, Z, reusing dM as the
        // output.
        CommonOps.invert(d);
        CommonOps.mult(d, result, dM);

        SpeedRate speedRate = new SpeedRate();

        speedRate.setxRate(dM.get(0, 0));
        speedRate.setyRate(dM.get(1, 0));
        speedRate.setzRate(dM.get(2, 0));

        return speedRate;
    }

    /**
     * 获取坐标，笛卡尔坐标系
     *
     * @param cartesian
     * @param fromEpoch
     * @param toEpoch
     * @return
     */
    public Cartesian getCoord(Cartesian cartesian, double fromEpoch, double toEpoch) {
        // The point becomes WGS84 geodetic radians, converted to degrees for calculateRate. Each
        // axis then moves by rate × 0.001 × (toEpoch − fromEpoch), e.g. a rate of 20 over 2.5
        // years adds 0.05. An earlier toEpoch moves the point back, and equal epochs leave it in
        // place.
        Geodetic geodetic = GeometryUtil.cartesian2Geodetic(cartesian, EllipseDatum.DATUM_WGS84);


        SpeedRate speedRate = calculateRate(geodetic.getLatitude() * 180 / Math.PI, geodetic.getLongitude() * 180 / Math.PI);

        double diffEpoch = toEpoch - fromEpoch;
        Cartesian newCartesian = new Cartesian(cartesian.getX() + speedRate.getxRate() * 0.001 * diffEpoch,
                cartesian.getY() + speedRate.getyRate() * 0.001 * diffEpoch,
                cartesian.getZ() + speedRate.getzRate() * 0.001 * diffEpoch);



        return newCartesian;

    }

    /**
     * 获取坐标，geoPosition
     *
     * @param geoPosition
     * @param fromEpoch
     * @param toEpoch
     * @return
     */
    public GeoPosition getCoord(GeoPosition geoPosition, double fromEpoch, double toEpoch) {
        // Round-trips through Cartesian so that the shift is applied in X, Y and Z, then converts
        // back through Geodetic, all on WGS84.
        Geodetic geodetic = GeometryUtil.geoPosition2Geodetic(geoPosition);

        Cartesian cartesian = GeometryUtil.geodetic2Cartesian(geodetic, EllipseDatum.DATUM_WGS84);

        cartesian = getCoord(cartesian, fromEpoch, toEpoch);
        geodetic = GeometryUtil.cartesian2Geodetic(cartesian, EllipseDatum.DATUM_WGS84);
        geoPosition = GeometryUtil.geodetic2GeoPosition(geodetic);
        return geoPosition;

    }

    /**
     * 根据日期获取坐标
     *
     * @param geoPosition
     * @param fromCreateDate
     * @param toCreateDate
     * @return
     */
    public GeoPosition getCoord(GeoPosition geoPosition, Date fromCreateDate, Date toCreateDate) {
        // GNSSTimeUtil.getEpoch turns both dates into epoch values before the numeric overload
        // runs.
        double fromEpoch = GNSSTimeUtil.getEpoch(fromCreateDate);
        double toEpoch = GNSSTimeUtil.getEpoch(toCreateDate);
        return getCoord(geoPosition, fromEpoch, toEpoch);
    }


    /**
     * 根据两个历元差和转换参数获取这个坐标在目标历元的坐标
     *
     * @param fromGeoPosition
     * @param fromEpoch
     * @param toEpoch
     * @param coordTransformParam
     * @return
     */
    public GeoPosition transform(GeoPosition fromGeoPosition, double fromEpoch, double toEpoch, CoordTransformParam coordTransformParam) {
        // The point is first carried to toEpoch by the velocity field, and convert also evaluates
        // the parameters at toEpoch, so both the position and the transformation refer to the same
        // epoch before the similarity is applied.
        GeoPosition gd = getCoord(fromGeoPosition, fromEpoch, toEpoch);

        Geodetic fromGeodetic = GeometryUtil.geoPosition2Geodetic(gd);

        Cartesian fromCartesian = GeometryUtil.geodetic2Cartesian(fromGeodetic, EllipseDatum.DATUM_WGS84);
        //参考框架转换
        CoordTransformParam newCoordTransformParam = convert(coordTransformParam, toEpoch);

        Cartesian transResult = transform(fromCartesian, newCoordTransformParam);
        Geodetic resultGeodetic = GeometryUtil.cartesian2Geodetic(transResult, EllipseDatum.DATUM_WGS84);
        GeoPosition geoPosition = GeometryUtil.geodetic2GeoPosition(resultGeodetic);

        return geoPosition;

    }

    /**
     * 获取参考框架
     *
     * @param fromGeoPosition
     * @param fromEpoch
     * @param toEpoch
     * @param coordTransformParamList
     * @return
     */
    public GeoPosition transform(GeoPosition fromGeoPosition, double fromEpoch, double toEpoch, List<CoordTransformParam> coordTransformParamList) {
        // Each parameter set is evaluated at toEpoch and applied in list order, each result
        // feeding the next, so ITRF2014TOITRF2008 followed by ITRF2008TOCGCS2000 passes through
        // the middle frame; an empty list returns only the epoch-shifted position.
        GeoPosition gd = getCoord(fromGeoPosition, fromEpoch, toEpoch);
        Geodetic fromGeodetic = GeometryUtil.geoPosition2Geodetic(gd);
        Cartesian fromCartesian = GeometryUtil.geodetic2Cartesian(fromGeodetic, EllipseDatum.DATUM_WGS84);

        Cartesian toCartesian = fromCartesian;
        for (CoordTransformParam coordTransformParam : coordTransformParamList) {
            CoordTransformParam newCoordTransformParam = convert(coordTransformParam, toEpoch);
            toCartesian = transform(toCartesian, newCoordTransformParam);
        }
        Geodetic toGeodetic = GeometryUtil.cartesian2Geodetic(toCartesian, EllipseDatum.DATUM_WGS84);
        GeoPosition toGeoPosition = GeometryUtil.geodetic2GeoPosition(toGeodetic);

        return toGeoPosition;

    }

    /**
     * 获取参考框架
     *
     * @param fromGeoPosition
     * @param fromEpoch
     * @param toEpoch
     * @param coordTransformParamList
     * @return
     */
    public GeoPosition transform(GeoPosition fromGeoPosition, double fromEpoch, double toEpoch, List<CoordTransformParam> coordTransformParamList,
                                 VelocityFields velocityFields) {
        // After the chained transform, this object's field gives the rate at the source position
        // and the supplied field gives the rate at the result. The two are combined with
        // SpeedRate.diff and applied over fromEpoch − toEpoch, the reverse sign of getCoord,
        // divided by 1000. getB and getL are passed straight in as latitude and longitude.
        GeoPosition toGeoPosition = transform(fromGeoPosition, fromEpoch, toEpoch, coordTransformParamList);

        SpeedRate speedRate = calculateRate(fromGeoPosition.getB(), fromGeoPosition.getL());

        SpeedRate newSpeedRate = calculateRate(toGeoPosition.getB(), toGeoPosition.getL(), velocityFields);

        speedRate = speedRate.diff(newSpeedRate);

        double diffEpoch = fromEpoch - toEpoch;

        Geodetic fromGeodetic = GeometryUtil.geoPosition2Geodetic(toGeoPosition);
        Cartesian fromCartesian = GeometryUtil.geodetic2Cartesian(fromGeodetic, EllipseDatum.DATUM_WGS84);
        fromCartesian.setX(fromCartesian.getX() + speedRate.getxRate() * diffEpoch / 1000);
        fromCartesian.setY(fromCartesian.getY() + speedRate.getyRate() * diffEpoch / 1000);
        fromCartesian.setZ(fromCartesian.getZ() + speedRate.getzRate() * diffEpoch / 1000);
        fromGeodetic = GeometryUtil.cartesian2Geodetic(fromCartesian, EllipseDatum.DATUM_WGS84);
        toGeoPosition = GeometryUtil.geodetic2GeoPosition(fromGeodetic);

        return toGeoPosition;

    }


    /**
     * 获取参考框架
     *
     * @param fromGeoPosition
     * @param fromEpoch
     * @param toDate
     * @param coordTransformParamList
     * @return
     */
    public GeoPosition transform(GeoPosition fromGeoPosition, double fromEpoch, Date toDate, CoordTransformParam coordTransformParamList) {
        // Only the target is a Date here; it becomes an epoch via GNSSTimeUtil, and the
        // single-parameter overload does the rest.
        double toEpoch = GNSSTimeUtil.getEpoch(toDate);
        return transform(fromGeoPosition, fromEpoch, toEpoch, coordTransformParamList);
    }

    /**
     * 获取坐标系的时间转换
     *
     * @param fromGeoPosition
     * @param fromDate
     * @param toDate
     * @param coordTransformParamList
     * @return
     */
    public GeoPosition transform(GeoPosition fromGeoPosition, Date fromDate, Date toDate, CoordTransformParam coordTransformParamList) {
        // Both dates become epochs, then the single-parameter overload runs: it shifts the point
        // by the velocity field, then applies one transformation at toEpoch.
        double fromEpoch = GNSSTimeUtil.getEpoch(fromDate);
        double toEpoch = GNSSTimeUtil.getEpoch(toDate);
        return transform(fromGeoPosition, fromEpoch, toEpoch, coordTransformParamList);
    }
}

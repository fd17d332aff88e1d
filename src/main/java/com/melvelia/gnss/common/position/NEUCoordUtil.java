/*
 * Rotates a 3D vector between Earth-centred Cartesian axes and local north-east-up axes at a
 * geodetic latitude and longitude given in degrees. Both forms are returned together in a
 * Vector3DWithLocation. Only a rotation is applied, with no translation, so the inputs are
 * baselines or differences rather than absolute positions.
 */
package com.melvelia.gnss.common.position;

import org.ejml.data.DenseMatrix64F;
import org.ejml.ops.CommonOps;

/**<h1>NEUCoordUtil</h1>
 * <p><h2>Description:</h2>基线NEU坐标计算类</p>
 *
 */
public class NEUCoordUtil {

  public static Vector3DWithLocation transformECEF2NEU(double lat, double lon, double x, double  y, double z) {
    double latRad = Math.toRadians(lat);
    double lonRad = Math.toRadians(lon);

    // The rows are the north, east and up unit vectors in ECEF, so the product comes out in N, E,
    // U order.
    double[][] rArr = new double[][]{{-Math.sin(latRad) * Math.cos(lonRad), -Math.sin(latRad) * Math.sin(lonRad),
        Math.cos(latRad)}, {-Math.sin(lonRad), Math.cos(lonRad), 0},
        {Math.cos(latRad) * Math.cos(lonRad), Math.cos(latRad) * Math.sin(lonRad), Math.sin(latRad)}};

    double[][] dataMat = new double[][]{{x}, {y}, {z}};

    DenseMatrix64F R = new DenseMatrix64F(rArr);
    DenseMatrix64F X = new DenseMatrix64F(dataMat);

    DenseMatrix64F NEU = new DenseMatrix64F(3, 1);
    CommonOps.mult(R, X, NEU);

    Vector3DWithLocation v = new Vector3DWithLocation();
    v.setLat(lat);
    v.setLng(lon);
    v.setX(x);
    v.setY(y);
    v.setZ(z);
    v.setN(NEU.get(0, 0));
    v.setE(NEU.get(1, 0));
    v.setU(NEU.get(2, 0));
    return v;
  }


  public static Vector3DWithLocation transformNEU2ECEF(double lat, double lon, double x, double  y, double z) {
    double latRad = Math.toRadians(lat);
    double lonRad = Math.toRadians(lon);

    double[][] rArr = new double[][]{{-Math.sin(latRad) * Math.cos(lonRad), -Math.sin(latRad) * Math.sin(lonRad),
        Math.cos(latRad)}, {-Math.sin(lonRad), Math.cos(lonRad), 0},
        {Math.cos(latRad) * Math.cos(lonRad), Math.cos(latRad) * Math.sin(lonRad), Math.sin(latRad)}};

    DenseMatrix64F R = new DenseMatrix64F(rArr);
    // Inverts R in place; for this orthonormal rotation the inverse equals the transpose. In this
    // method x, y and z are read as north, east and up.
    CommonOps.invert(R);

    double[][] dataMat = new double[][]{{x}, {y}, {z}};

    DenseMatrix64F X = new DenseMatrix64F(dataMat);
    DenseMatrix64F XYZ = new DenseMatrix64F(3, 1);
    CommonOps.mult(R, X, XYZ);

    Vector3DWithLocation v = new Vector3DWithLocation();
    v.setLat(lat);
    v.setLng(lon);
    v.setN(x);
    v.setE(y);
    v.setU(z);
    v.setX(XYZ.get(0, 0));
    v.setY(XYZ.get(1, 0));
    v.setZ(XYZ.get(2, 0));
    return v;
  }
}

/*
 * Estimates and applies a seven-parameter similarity transformation between two sets of Cartesian
 * coordinates: three translations, a scale difference and three small rotations. buildTMatrix
 * builds a linear design matrix from the source points, solves the unit-weighted least-squares
 * normal equations for the seven parameters, and rejects the result when the a-posteriori standard
 * error exceeds a threshold. calculateHelmert wraps that solution vector in a CoordTransformParam.
 * helmertConvert applies such parameters to one point in the same units the design matrix sets:
 * translations in thousandths of a coordinate unit, scale in parts per billion and rotations in
 * milliarcseconds.
 */
package com.melvelia.gnss.common.position;

import org.ejml.data.DenseMatrix64F;
import org.ejml.ops.CommonOps;

/**<h1>七参数计算类 </h1>
 * <p><h2>Description:</h2>七参数计算类</p>
 */
public class HelmertUtils {

    /**
     * Radians per milliarcsecond; rotation parameters are kept in milliarcseconds and multiplied
     * by this before use.
     */
    private static final double MILLI_ARCSEC_TO_RAD = 4.8481368110953594e-09;

    /**
     * Default upper limit for the a-posteriori standard error in buildTMatrix, in the same unit as
     * the coordinates.
     */
    public static final double FACTOR_THRESHOLD = 0.01;

    /**
     * 构建 B 矩阵(七参数计算常值矩阵)
     *
     * @param list
     * @return
     */
    private static DenseMatrix64F buildBMatrix(double[] list) {
        // list is flattened as x1, y1, z1, x2, ..., so each point fills three rows, and a length
        // that is not a multiple of three throws in the rotation columns. Columns follow the order
        // Tx, Ty, Tz, D, Rx, Ry, Rz, and the 1e-3, 1e-9 and milliarcsecond factors fix the units
        // the solved parameters come out in.
        DenseMatrix64F mat = new DenseMatrix64F(list.length, 7);
        for (int j = 0; j < 7; j++) {
            if (j == 0) {
                for (int i = 0; i < list.length; i++) {
                    if (i % 3 == 0) {
                        mat.set(i, j, 1E-3);
                    }
                }
            }
            if (j == 1) {
                for (int i = 0; i < list.length; i++) {
                    if (i % 3 == 1) {
                        mat.set(i, j, 1E-3);
                    }
                }
            }
            if (j == 2) {
                for (int i = 0; i < list.length; i++) {
                    if (i % 3 == 2) {
                        mat.set(i, j, 1E-3);
                    }
                }
            }
            if (j == 3) {
                for (int i = 0; i < list.length; i++) {
                    mat.set(i, j, list[i] * 1e-9);
                }
            }
            if (j == 4) {
                // Columns 4 to 6 are the partial derivatives of R·E (see buildRMatrix) with
                // respect to Rx, Ry and Rz. For a point (x, y, z) they are (0, −z, y), (z, 0, −x)
                // and (−y, x, 0), each scaled to milliarcseconds.
                for (int i = 0; i < list.length; i += 3) {
                    mat.set(i, j, 0);
                    mat.set(i + 1, j, list[i + 2] * -MILLI_ARCSEC_TO_RAD);
                    mat.set(i + 2, j, list[i + 1] * MILLI_ARCSEC_TO_RAD);
                }
            }
            if (j == 5) {
                for (int i = 0; i < list.length; i += 3) {
                    mat.set(i, j, list[i + 2] * MILLI_ARCSEC_TO_RAD);
                    mat.set(i + 1, j, 0);
                    mat.set(i + 2, j, list[i] * -MILLI_ARCSEC_TO_RAD);
                }
            }
            if (j == 6) {
                for (int i = 0; i < list.length; i += 3) {
                    mat.set(i, j, list[i + 1] * -MILLI_ARCSEC_TO_RAD);
                    mat.set(i + 1, j, list[i] * MILLI_ARCSEC_TO_RAD);
                    mat.set(i + 2, j, 0);
                }
            }
        }
        return mat;
    }

    /**
     * Expects the 7x1 vector from buildTMatrix, whose row order matches the columns of the B
     * matrix.
     */
    public static CoordTransformParam buildCoordTransformParam(DenseMatrix64F x) {
        CoordTransformParam ctp = new CoordTransformParam();

        ctp.setTx(x.get(0, 0));
        ctp.setTy(x.get(1, 0));
        ctp.setTz(x.get(2, 0));
        ctp.setD(x.get(3, 0));
        ctp.setRx(x.get(4, 0));
        ctp.setRy(x.get(5, 0));
        ctp.setRz(x.get(6, 0));
        return ctp;
    }

    /**
     * 构建 R(小量旋转角组成的矩阵)
     * @param list
     * @return
     */
    private static DenseMatrix64F buildRMatrix(double[] list) {
        // Skew-symmetric small-angle rotation matrix, so R·E is the cross product of the rotation
        // vector (in radians) with E; the inputs are Rx, Ry, Rz in milliarcseconds.
        DenseMatrix64F mat = new DenseMatrix64F(3, 3);

        mat.set(0, 0, 0);
        mat.set(0, 1, -MILLI_ARCSEC_TO_RAD * list[2]);
        mat.set(0, 2, MILLI_ARCSEC_TO_RAD * list[1]);

        mat.set(1, 0, MILLI_ARCSEC_TO_RAD * list[2]);
        mat.set(1, 1, 0);
        mat.set(1, 2, -MILLI_ARCSEC_TO_RAD * list[0]);

        mat.set(2, 0, -MILLI_ARCSEC_TO_RAD * list[1]);
        mat.set(2, 1, MILLI_ARCSEC_TO_RAD * list[0]);
        mat.set(2, 2, 0);

        return mat;
    }

    /**
     * 计算矩阵T(7参数反算)
     * @param sourceA 未知E
     * @param targetA 已知E'
     * @return
     */
    private static DenseMatrix64F buildTMatrix(double[] sourceA, double[] targetA) {
        return buildTMatrix(sourceA,targetA,FACTOR_THRESHOLD);
    }

    /**
     * 计算矩阵T(7参数反算) 7x1
     * @param sourceA 未知E
     * @param targetA 已知E'
     * @return
     */
    public static DenseMatrix64F buildTMatrix(double[] sourceA, double[] targetA,double factorThreshold) {

        if (sourceA == null || targetA == null) {
            throw new IllegalArgumentException("The source and target array can't be null！");
        }

        if (sourceA.length != targetA.length) {
            throw new IllegalArgumentException("The source array length is not equal with the target array length！");
        }

        // Seven unknowns need at least three points (nine values); with exactly three points the
        // redundancy sourceA.length − 7 is 2.
        if (sourceA.length < 9 || targetA.length < 9) {
            throw new IllegalArgumentException("The source and target array length shouldn't less than 9！");
        }

        DenseMatrix64F source = DenseMatrix64F.wrap(sourceA.length, 1, sourceA);

        DenseMatrix64F target = DenseMatrix64F.wrap(targetA.length, 1, targetA);

        // T= (B'E*B)^-1B'E*(L-L0) 所以要构建B
        DenseMatrix64F B = buildBMatrix(sourceA);

        DenseMatrix64F BT = new DenseMatrix64F(7, sourceA.length);
        CommonOps.transpose(B, BT);

        // L-L0
        DenseMatrix64F L = new DenseMatrix64F(sourceA.length, 1);
        // The observations are the differences target − source, which keeps the model linear in
        // the parameters: source + B·x ≈ target.
        CommonOps.subtract(target, source, L);

        // E 权阵(常数阵)
        DenseMatrix64F E = CommonOps.identity(sourceA.length);

        // B'E
        DenseMatrix64F BTE = new DenseMatrix64F(7, sourceA.length);
        CommonOps.mult(BT, E, BTE);

        // (B'EB)x=B'E(L-L0)
        DenseMatrix64F A = new DenseMatrix64F(7, 7);
        CommonOps.mult(BTE, B, A);

        // b=B'E* L
        DenseMatrix64F b = new DenseMatrix64F(7, 1);
        CommonOps.mult(BTE, L, b);

        // 求逆
        DenseMatrix64F A_ = new DenseMatrix64F(7, 7);
        CommonOps.invert(A, A_);

        // x=(B'EB)^-1*b=A^-1*b
        DenseMatrix64F x = new DenseMatrix64F(7, 1);
        CommonOps.mult(A_, b, x);

        DenseMatrix64F wgs = new DenseMatrix64F(sourceA.length, 1);
        // The residuals v = B·x − L measure how far the fitted model misses each coordinate
        // difference.
        CommonOps.mult(B, x, wgs);

        DenseMatrix64F v = new DenseMatrix64F(sourceA.length, 1);
        CommonOps.subtract(wgs, L, v);

        DenseMatrix64F vT = new DenseMatrix64F(1, sourceA.length);
        CommonOps.transpose(v, vT);

        DenseMatrix64F vTE = new DenseMatrix64F(1, sourceA.length);
        CommonOps.mult(vT, E, vTE);

        DenseMatrix64F sp = new DenseMatrix64F(1, 1);
        CommonOps.mult(vTE, v, sp);

        // Divides the residual sum of squares by the redundancy (four points give 12 − 7 = 5); its
        // square root is the standard error of unit weight in coordinate units, checked against
        // factorThreshold.
        double vItemDiv =  sp.get(0, 0) / (sourceA.length - 7);
        double vItemDivSqrt = Math.sqrt(vItemDiv);
        if(vItemDivSqrt > factorThreshold){
            throw new IllegalArgumentException("The calculated variance factor is over threshhold");
        }
        return x;
    }

    public static CoordTransformParam calculateHelmert(double[] sourceA, double[] targetA) {
        DenseMatrix64F x = buildTMatrix(sourceA, targetA);
        return buildCoordTransformParam(x);
    }

    public static CoordTransformParam calculateHelmert(double[] sourceA, double[] targetA, double factorThreshold) {
        DenseMatrix64F x = buildTMatrix(sourceA, targetA,factorThreshold);
        return buildCoordTransformParam(x);
    }

    /**
     * 七参数转换
     * @param sourceA
     * @param param  T=(Tx,Ty,Tz,D,Rx,Ry,Rz)
     * @return
     */
    public static Cartesian helmertConvert(double[] sourceA, CoordTransformParam param) {

        // Computes E + 1e-3·dX0 + 1e-9·D·E + R·E, the same linear model buildBMatrix uses, so
        // parameters from calculateHelmert carry a source point onto its fitted target. Example: D
        // = 1000 on x = 6378137 adds about 6.378 to x.
        double[] translate = new double[]{param.getTx(), param.getTy(), param.getTz()};                           // dX0
        double scale = param.getD() * 1e-9;                                                                       // D
        double[] rotation = new double[]{param.getRx(), param.getRy(), param.getRz()};                            // RxRyRz

        DenseMatrix64F r = buildRMatrix(rotation);

        // translate 矩阵
        DenseMatrix64F dX0 = DenseMatrix64F.wrap(3, 1, translate);

        // source 矩阵
        DenseMatrix64F E = DenseMatrix64F.wrap(3, 1, sourceA);

        // RE
        DenseMatrix64F RE = new DenseMatrix64F(3, 1);
        CommonOps.mult(r, E, RE);

        // E*s
        DenseMatrix64F ES = new DenseMatrix64F(3, 1);
        DenseMatrix64F mat = DenseMatrix64F.wrap(1, 1, new double[]{scale});
        // Multiplying the 3x1 vector by a 1x1 matrix scales it by the scalar.
        CommonOps.mult(E, mat, ES);

        DenseMatrix64F mat2 = DenseMatrix64F.wrap(1, 1, new double[]{1e-3});
        DenseMatrix64F dX0E = new DenseMatrix64F(3, 1);
        // Translations are in thousandths of a coordinate unit, matching the 1e-3 in the first
        // three B columns.
        CommonOps.mult(dX0, mat2, dX0E);

        // dX0+E
        DenseMatrix64F dX0E_ = new DenseMatrix64F(3, 1);
        CommonOps.add(E, dX0E, dX0E_);

        // dX0+E+ES
        DenseMatrix64F dX0EES = new DenseMatrix64F(3, 1);
        CommonOps.add(dX0E_, ES, dX0EES);

        // dX0+E+ES+RE
        DenseMatrix64F dX0E_ES_RE = new DenseMatrix64F(3, 1);
        CommonOps.add(dX0EES, RE, dX0E_ES_RE);

        Cartesian c = new Cartesian(dX0E_ES_RE.get(0, 0), dX0E_ES_RE.get(1, 0), dX0E_ES_RE.get(2, 0));
        return c;
    }
}

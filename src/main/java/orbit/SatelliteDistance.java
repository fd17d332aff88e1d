package orbit;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rinex.BDSNav;
import com.melvelia.gnss.common.rinex.GLONav;
import com.melvelia.gnss.common.rinex.GPSNav;
import com.melvelia.gnss.common.rinex.NavData;

/**
 * Station to satellite distance from a broadcast ephemeris: the satellite's ECEF position at a GPS
 * time (Keplerian elements for GPS and BDS, integration of the GLONASS state vector), then its
 * geometric range from the station.
 */
public class SatelliteDistance {

    private static final double MU_GPS = 3.9860050E14;
    private static final double MU_BDS = 3.986004418E14;
    private static final double OMGE_GPS = 7.2921151467E-5;
    private static final double OMGE_BDS = 7.292115E-5;
    private static final double MU_GLO = 3.9860044E14;
    private static final double J2_GLO = 1.0826257E-3;
    private static final double RE_GLO = 6378136.0;
    private static final double OMGE_GLO = 7.292115E-5;
    private static final double SECONDS_OF_WEEK = 604800.0;
    /** BDT week 0 is GPS week 1356, and BDT is 14 s behind GPS time. */
    private static final int BDS_WEEK_OFFSET = 1356;
    private static final double BDS_SECOND_OFFSET = 14.0;
    private static final double GLO_STEP = 60.0;

    /**
     * @param xyz station ECEF position (m)
     * @return the distance in metres, or NaN for a nav record of another system
     */
    public static double compute(double[] xyz, NavData nav, GPSTime time) {
        double[] sat;
        if (nav instanceof GPSNav) {
            sat = gpsPosition((GPSNav) nav, time);
        } else if (nav instanceof BDSNav) {
            sat = bdsPosition((BDSNav) nav, time);
        } else if (nav instanceof GLONav) {
            sat = gloPosition((GLONav) nav, time);
        } else {
            return Double.NaN;
        }
        double dx = sat[0] - xyz[0];
        double dy = sat[1] - xyz[1];
        double dz = sat[2] - xyz[2];
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    static double[] gpsPosition(GPSNav nav, GPSTime time) {
        double tk = (time.getWeek() - nav.getlWeek()) * SECONDS_OF_WEEK + time.getSecond() - nav.getlToe();
        return kepler(tk, nav.getlToe(), nav.getdSqr_A(), nav.getdE(), nav.getdM0(), nav.getdDlta_N(), nav.getdW(),
                nav.getdOmega(), nav.getdOmegaDot(), nav.getdI(), nav.getdIdot(), nav.getdCuc(), nav.getdCus(),
                nav.getdCrc(), nav.getdCrs(), nav.getdCic(), nav.getdCis(), MU_GPS, OMGE_GPS, false);
    }

    static double[] bdsPosition(BDSNav nav, GPSTime time) {
        double tk = (time.getWeek() - BDS_WEEK_OFFSET - nav.getlWeek()) * SECONDS_OF_WEEK
                + time.getSecond() - BDS_SECOND_OFFSET - nav.getlToe();
        // PRN 1-5 and 59-63 are geostationary; their elements are given in an inclined frame.
        boolean geo = nav.getPrn() <= 5 || nav.getPrn() >= 59;
        return kepler(tk, nav.getlToe(), nav.getdSqr_A(), nav.getdE(), nav.getdM0(), nav.getdDlta_N(), nav.getdW(),
                nav.getdOmega(), nav.getdOmegaDot(), nav.getdI(), nav.getdIdot(), nav.getdCuc(), nav.getdCus(),
                nav.getdCrc(), nav.getdCrs(), nav.getdCic(), nav.getdCis(), MU_BDS, OMGE_BDS, geo);
    }

    private static double[] kepler(double tk, double toe, double sqrtA, double e, double m0, double deltaN,
                                   double omega, double omega0, double omegaDot, double i0, double idot,
                                   double cuc, double cus, double crc, double crs, double cic, double cis,
                                   double mu, double omge, boolean geo) {
        // Crossing a week boundary between toe and the time is folded back into half a week.
        if (tk > SECONDS_OF_WEEK / 2) {
            tk -= SECONDS_OF_WEEK;
        } else if (tk < -SECONDS_OF_WEEK / 2) {
            tk += SECONDS_OF_WEEK;
        }
        double a = sqrtA * sqrtA;
        double m = m0 + (Math.sqrt(mu / (a * a * a)) + deltaN) * tk;
        double ek = m;
        for (int i = 0; i < 30; i++) {
            double next = m + e * Math.sin(ek);
            if (Math.abs(next - ek) < 1E-13) {
                ek = next;
                break;
            }
            ek = next;
        }
        double v = Math.atan2(Math.sqrt(1 - e * e) * Math.sin(ek), Math.cos(ek) - e);
        double phi = v + omega;
        double sin2 = Math.sin(2 * phi);
        double cos2 = Math.cos(2 * phi);
        double u = phi + cus * sin2 + cuc * cos2;
        double r = a * (1 - e * Math.cos(ek)) + crs * sin2 + crc * cos2;
        double inc = i0 + idot * tk + cis * sin2 + cic * cos2;
        double xp = r * Math.cos(u);
        double yp = r * Math.sin(u);
        double node = geo ? omega0 + omegaDot * tk - omge * toe
                : omega0 + (omegaDot - omge) * tk - omge * toe;
        double x = xp * Math.cos(node) - yp * Math.cos(inc) * Math.sin(node);
        double y = xp * Math.sin(node) + yp * Math.cos(inc) * Math.cos(node);
        double z = yp * Math.sin(inc);
        if (!geo) {
            return new double[]{x, y, z};
        }
        // Rotate the GEO frame by -5 degrees about x, then by the earth rotation since toe about z.
        double s5 = Math.sin(Math.toRadians(-5));
        double c5 = Math.cos(Math.toRadians(-5));
        double y1 = c5 * y + s5 * z;
        double z1 = -s5 * y + c5 * z;
        double sr = Math.sin(omge * tk);
        double cr = Math.cos(omge * tk);
        return new double[]{cr * x + sr * y1, -sr * x + cr * y1, z1};
    }

    /**
     * GLONASS gives position, velocity and lunisolar acceleration (km) at its reference time; they
     * are integrated in the earth-fixed PZ-90 frame with Runge-Kutta steps of at most 60 s.
     */
    static double[] gloPosition(GLONav nav, GPSTime time) {
        GPSTime ref = nav.getGPSTime();
        double dt = (time.getWeek() - ref.getWeek()) * SECONDS_OF_WEEK + time.getSecond() - ref.getSecond();
        double[] state = {nav.getX() * 1E3, nav.getY() * 1E3, nav.getZ() * 1E3,
                nav.getU() * 1E3, nav.getV() * 1E3, nav.getW() * 1E3};
        double[] acc = {nav.getXls() * 1E3, nav.getYls() * 1E3, nav.getZls() * 1E3};
        while (Math.abs(dt) > 1E-9) {
            double h = Math.abs(dt) < GLO_STEP ? dt : Math.copySign(GLO_STEP, dt);
            double[] k1 = derivative(state, acc);
            double[] k2 = derivative(add(state, k1, h / 2), acc);
            double[] k3 = derivative(add(state, k2, h / 2), acc);
            double[] k4 = derivative(add(state, k3, h), acc);
            for (int i = 0; i < 6; i++) {
                state[i] += (k1[i] + 2 * k2[i] + 2 * k3[i] + k4[i]) * h / 6;
            }
            dt -= h;
        }
        return new double[]{state[0], state[1], state[2]};
    }

    private static double[] add(double[] state, double[] d, double h) {
        double[] out = new double[6];
        for (int i = 0; i < 6; i++) {
            out[i] = state[i] + d[i] * h;
        }
        return out;
    }

    private static double[] derivative(double[] s, double[] acc) {
        double r2 = s[0] * s[0] + s[1] * s[1] + s[2] * s[2];
        double r3 = r2 * Math.sqrt(r2);
        double omg2 = OMGE_GLO * OMGE_GLO;
        double a = 1.5 * J2_GLO * MU_GLO * RE_GLO * RE_GLO / r2 / r3;
        double b = 5.0 * s[2] * s[2] / r2;
        double c = -MU_GLO / r3 - a * (1.0 - b);
        return new double[]{s[3], s[4], s[5],
                (c + omg2) * s[0] + 2.0 * OMGE_GLO * s[4] + acc[0],
                (c + omg2) * s[1] - 2.0 * OMGE_GLO * s[3] + acc[1],
                (c - 2.0 * a) * s[2] + acc[2]};
    }
}

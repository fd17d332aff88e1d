/*
 * Holds the defining constants of a reference ellipsoid (semi-major axis, flattening, and
 * optionally the gravitational constant and rotation rate) and publishes shared instances for
 * common datums. The conversion code in this package reads these instances through getA and getF.
 * Instances can be changed through the setters, so changing one of the public static datums
 * changes it for every caller.
 */
package com.melvelia.gnss.common.position;

/**
 * Static fields initialise in declaration order. DATUM_GRS80 and DATUM_EGM96 call
 * DATUM_WGS84.getOmega() during that initialisation, so WGS84 must stay declared above them or the
 * call would hit a null reference.
 */
@SuppressWarnings("all")
public class EllipseDatum {
    
    /**
     * 地球平均半径
     */
    public static final double EARTH_MEAN_RADIUS = 6371009;
    
    /**
     * 克拉索夫斯基椭球
     */
    public static final EllipseDatum DATUM_KRASSOVSKY = 
            new EllipseDatum("KRASSOVSKY",6378245,0.003352329869259135);
    
    /**
     * IAG1975椭球
     */
    public static final EllipseDatum DATUM_IAG75 = new EllipseDatum("IAG75",
            new Double(6378140D),
            new Double(0.00335281069344662D),
            new Double(3.986005E+14D),
            new Double(7.292115E-05D));

    
    /**
     * WGS84椭球
     */
    public static final EllipseDatum DATUM_WGS84 = 
            new EllipseDatum("WGS84",6378137D,1/298.257223563,
                3.986004418E+14D,7.292115E-05D);
    
	
	/**
	 * GRS80椭球
	 */
    public static final EllipseDatum DATUM_GRS80 = new EllipseDatum("GRS80",
            new Double(6378137),
            new Double(1 / 298.257222101d),
            new Double(3.986005E+14D), DATUM_WGS84.getOmega());


    /**
     * CGCS2000椭球
     */
    public static final EllipseDatum DATUM_CGCS2000 = new EllipseDatum("CGCS2000",
            new Double(6378137),
            new Double(1 / 298.257222101d),
            new Double(3.986004418E+14D),
            new Double(7.292115E-05D));


    /**
     * PZ90椭球
     */
    public static final EllipseDatum DATUM_PZ90 =
        new EllipseDatum("PZ90",
                new Double(6378136D),
                new Double(0.0033528037351842955D),
                new Double(3.986004418E+14D),
                new Double(7.29211500000000E-05D));


    /**
     * EGM96地球重力场模型
     */
    public static final EllipseDatum DATUM_EGM96 =
    		new EllipseDatum("EGM96",
    				new Double(6378136.3D),
    				new Double(0.003352819752990295D),
    				new Double(3.986004415E+14D),
    				DATUM_WGS84.getOmega());
    
    /**
     * Built with the five-argument constructor, so getGm and getOmega work on it, unlike
     * DATUM_KRASSOVSKY.
     */
    public static final EllipseDatum DATUM_GTRS =
            new EllipseDatum("GTRS",
                             new Double(6378136.5D),
                             new Double(0.003352805421379076D),
                             new Double(3.986004418E+14D),
                             new Double(7.2921151467E-05D));
    
    /**
     * 坐标系名
     */
    private String name;

    /**
     * 半长轴
     */
    private double semiMajorAxis = 0.0;

    /**
     * 扁率
     */
    private double flattening = 0.0;

    /**
     * 地心引力常数
     */
    private Double gm;

    /**
     * 地球自转角速度
     */
    private Double omega;

    /**
     * Leaves gm and omega null, so a datum made this way supports getA and getF, but getGm and
     * getOmega throw NullPointerException when unboxing. A null name throws here, at new String.
     */
    public EllipseDatum(String name, double semiMajorAxis, double flattening) {
        this.name = new String(name);
        this.semiMajorAxis = semiMajorAxis;
        this.flattening = flattening;
    }

    /**
     * Unboxes semiMajorAxis and flattening, so either being null throws NullPointerException; gm
     * and omega are stored as given and may stay null.
     */
    public EllipseDatum(String name, Double semiMajorAxis, Double flattening, Double gm, Double omega) {
        this(name, semiMajorAxis.doubleValue(), flattening.doubleValue());
        this.gm = gm;
        this.omega = omega;
    }

    public double getA() {
        return semiMajorAxis;
    }

    public double getF() {
        return flattening;
    }

    /**
     * Unboxes the Double field, so this throws NullPointerException when no GM was supplied.
     */
    public double getGm() {
        return gm;
    }

    public String getName() {
        return name;
    }

    /**
     * Same unboxing rule as getGm: a null omega throws NullPointerException.
     */
    public double getOmega() {
        return omega;
    }

    /**
     * Called on one of the static datum constants, this changes that shared datum for all users.
     */
    public void setA(double a) {
        this.semiMajorAxis = a;
    }

    public void setF(double f) {
        this.flattening = f;
    }

    public void setGm(double gm) {
        this.gm = gm;
    }

    public void setOmega(double omega) {
        this.omega = omega;
    }


}

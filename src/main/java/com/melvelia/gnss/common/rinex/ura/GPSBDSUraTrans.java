package com.melvelia.gnss.common.rinex.ura;

/**
 * GPS系统卫星精度转换。 <br/>
 * uraIndicator取0值时， 表示ura为2米 uraIndicator取15值时，ura为UNKNOWN_URA(8192米) <br/>
 *  <br/>
 *  ura=2^(1+uraIndicator/2)， 0≤uraIndicator＜6 (1、3、5 分别取 2.8、5.7、11.3) <br/>
 *  ura=2^(uraIndicator-2)，      6≤uraIndicator＜15 <br/>

 卫星精度距离(ura)
 0         2.0m
 1         2.8m
 2         4.0m
 3         5.7m
 4         8.0m
 5         11.3m
 6         16m
 7         32m
 8         64m
 9         128m
 10        256m
 11        512m
 12        1024m
 13        2048m
 14        4096m
 15        8192m(未知)
 */
public class GPSBDSUraTrans extends AbstractUraTransfer {
    /**
     * Index 15 yields UNKNOWN_URA (8192), so it is the top entry and also the result for any ura
     * above 4096.
     */
    public static final GPSBDSUraTrans INSTANCE = new GPSBDSUraTrans(0,15);

    public GPSBDSUraTrans(int uraiBottom, int uraiTop) {
        super(uraiBottom,uraiTop);
    }

    @Override
    protected double doCalcUra(int uraIndicator) {
        if(uraIndicator >= 0 && uraIndicator < 6) {
            // Odd indices below 6 return fixed rounded values; the formula would give about 2.83,
            // 5.66 and 11.31.
            if(uraIndicator == 1) return 2.8;
            if(uraIndicator == 3) return 5.7;
            if(uraIndicator == 5) return 11.3;
            // Even indices below 6 give 2^1, 2^2 and 2^3, i.e. 2, 4 and 8 metres.
            return Math.pow(2,1+uraIndicator/2.0);
        } else if(uraIndicator >= 6 && uraIndicator < 15) {
            // For example, index 6 gives 2^4 = 16 and index 14 gives 2^12 = 4096.
            return Math.pow(2,uraIndicator-2.0);
        }
        return UNKNOWN_URA;
    }

}

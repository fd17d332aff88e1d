/*
 * Models a GNSS frequency band as a pair of an integer system code and a band name, with one
 * shared constant for each known band. Two static tables are built when the class loads:
 * per-system sets of these constants, and a map from each band to the signal ids it carries. The
 * complement, membership and signal-lookup methods only read these tables. Equality and hashing
 * use both fields, so GPS_L1 and QZS_L1 are different keys even though both are named "L1".
 */
package com.melvelia.gnss.common.rinex;

import com.melvelia.gnss.common.rinex.builder.BDSSignalIds;
import com.melvelia.gnss.common.rinex.builder.GALSignalIds;
import com.melvelia.gnss.common.rinex.builder.GLOSignalIds;
import com.melvelia.gnss.common.rinex.builder.GPSSignalIds;
import com.melvelia.gnss.common.rinex.builder.QZSSignalIds;
import com.melvelia.gnss.common.rinex.builder.SignalId;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

// gnss codes: 1 GPS, 4 GLONASS, 8 Galileo, 16 QZSS, 32 BDS
public class FrequencyBand {

    /**
     * Galileo bands use system code 8, matching the code list above; complementSet(8, …) and
     * isGALFrequencyBand find exactly these five through gal_bands.
     */
    public static final FrequencyBand GAL_E1 = new FrequencyBand(8, "E1");
    public static final FrequencyBand GAL_E6 = new FrequencyBand(8, "E6");
    public static final FrequencyBand GAL_E5A = new FrequencyBand(8, "E5A");
    public static final FrequencyBand GAL_E5B = new FrequencyBand(8, "E5B");
    public static final FrequencyBand GAL_E5_AB = new FrequencyBand(8, "E5(A+B)");

    public static final FrequencyBand BDS_B1 = new FrequencyBand(32, "B1");
    public static final FrequencyBand BDS_B2 = new FrequencyBand(32, "B2");
    public static final FrequencyBand BDS_B3 = new FrequencyBand(32, "B3");

    public static final FrequencyBand BDS_B1_3 = new FrequencyBand(32, "B13");//未定频率
    public static final FrequencyBand BDS_B2_3 = new FrequencyBand(32, "B23");//未定频率


    /**
     * GPS_L1 and QZS_L1 share the name "L1" but carry codes 1 and 16, so equals returns false
     * between them and each lands in its own system set.
     */
    public static final FrequencyBand GPS_L1 = new FrequencyBand(1, "L1");
    public static final FrequencyBand GPS_L2 = new FrequencyBand(1, "L2");
    public static final FrequencyBand GPS_L5 = new FrequencyBand(1, "L5");

    public static final FrequencyBand GLONASS_G1 = new FrequencyBand(4, "G1");
    public static final FrequencyBand GLONASS_G2 = new FrequencyBand(4, "G2");

    public static final FrequencyBand QZS_L1 = new FrequencyBand(16, "L1");
    public static final FrequencyBand QZS_L2 = new FrequencyBand(16, "L2");
    public static final FrequencyBand QZS_L5 = new FrequencyBand(16, "L5");
    public static final FrequencyBand QZS_L6 = new FrequencyBand(16, "L6");

    /**
     * Per-system membership sets filled once by the static block below. complementSet copies them
     * before changing anything, while currentSystemBand and the isX methods read them directly.
     */
    private static Set<FrequencyBand> gps_bands = new HashSet<>();
    private static Set<FrequencyBand> glonass_bands = new HashSet<>();
    private static Set<FrequencyBand> bds_bands = new HashSet<>();
    private static Set<FrequencyBand> gal_bands = new HashSet<>();
    private static Set<FrequencyBand> qzs_bands = new HashSet<>();

    static {
        // Adding a constant requires an entry in its system set here and one in
        // frequencyBandSignalMap, or complementSet and getSignalsByFrequencyBand will not see it.
        gps_bands.add(GPS_L1);
        gps_bands.add(GPS_L2);
        gps_bands.add(GPS_L5);
        glonass_bands.add(GLONASS_G1);
        glonass_bands.add(GLONASS_G2);
        bds_bands.add(BDS_B1);
        bds_bands.add(BDS_B2);
        bds_bands.add(BDS_B3);
        bds_bands.add(BDS_B1_3);
        bds_bands.add(BDS_B2_3);
        gal_bands.add(GAL_E1);
        gal_bands.add(GAL_E6);
        gal_bands.add(GAL_E5A);
        gal_bands.add(GAL_E5B);
        gal_bands.add(GAL_E5_AB);
        qzs_bands.add(QZS_L1);
        qzs_bands.add(QZS_L2);
        qzs_bands.add(QZS_L5);
        qzs_bands.add(QZS_L6);
    }

    /**
     * Maps each band constant to the signal ids on that band. Lookups depend on
     * FrequencyBand.hashCode/equals, so a key found here must keep its gnss and name unchanged.
     */
    private static Map<FrequencyBand, SignalId[]> frequencyBandSignalMap = new HashMap<>();

    static {
        frequencyBandSignalMap.put(FrequencyBand.GPS_L1, new SignalId[]{GPSSignalIds.L1C, GPSSignalIds.L1P, GPSSignalIds.L1W, GPSSignalIds.L1C_D, GPSSignalIds.L1C_P, GPSSignalIds.L1C_X});
        frequencyBandSignalMap.put(FrequencyBand.GPS_L2, new SignalId[]{GPSSignalIds.L2C, GPSSignalIds.L2P, GPSSignalIds.L2W});
        frequencyBandSignalMap.put(FrequencyBand.GPS_L5, new SignalId[]{GPSSignalIds.L5I, GPSSignalIds.L5Q, GPSSignalIds.L5X});

        frequencyBandSignalMap.put(FrequencyBand.GLONASS_G1, new SignalId[]{GLOSignalIds.G1C, GLOSignalIds.G1P});
        frequencyBandSignalMap.put(FrequencyBand.GLONASS_G2, new SignalId[]{GLOSignalIds.G2C, GLOSignalIds.G2P});

        frequencyBandSignalMap.put(FrequencyBand.BDS_B1, new SignalId[]{BDSSignalIds.B1I, BDSSignalIds.B1Q, BDSSignalIds.B1X});
        frequencyBandSignalMap.put(FrequencyBand.BDS_B2, new SignalId[]{BDSSignalIds.B2I, BDSSignalIds.B2Q, BDSSignalIds.B2X});
        frequencyBandSignalMap.put(FrequencyBand.BDS_B3, new SignalId[]{BDSSignalIds.B3I, BDSSignalIds.B3Q, BDSSignalIds.B3X});

        // Each of the two extra BDS bands maps to a single signal id, unlike the three-signal
        // BDS_B1..B3 entries above.
        frequencyBandSignalMap.put(FrequencyBand.BDS_B1_3, new SignalId[]{BDSSignalIds.B1C_DRAFT});
        frequencyBandSignalMap.put(FrequencyBand.BDS_B2_3, new SignalId[]{BDSSignalIds.B2A_DRAFT});

        frequencyBandSignalMap.put(FrequencyBand.GAL_E1, new SignalId[]{GALSignalIds.E1A, GALSignalIds.E1B, GALSignalIds.E1C, GALSignalIds.E1X, GALSignalIds.E1Z});
        frequencyBandSignalMap.put(FrequencyBand.GAL_E6, new SignalId[]{GALSignalIds.E6A, GALSignalIds.E6B, GALSignalIds.E6C, GALSignalIds.E6X, GALSignalIds.E6Z});
        frequencyBandSignalMap.put(FrequencyBand.GAL_E5A, new SignalId[]{GALSignalIds.E5I, GALSignalIds.E5Q, GALSignalIds.E5X});
        frequencyBandSignalMap.put(FrequencyBand.GAL_E5B, new SignalId[]{GALSignalIds.E7I, GALSignalIds.E7Q, GALSignalIds.E7X});
        frequencyBandSignalMap.put(FrequencyBand.GAL_E5_AB, new SignalId[]{GALSignalIds.E8I, GALSignalIds.E8Q, GALSignalIds.E8X});

        frequencyBandSignalMap.put(FrequencyBand.QZS_L1, new SignalId[]{QZSSignalIds.L1C, QZSSignalIds.L1L, QZSSignalIds.L1S, QZSSignalIds.L1X});
        frequencyBandSignalMap.put(FrequencyBand.QZS_L2, new SignalId[]{QZSSignalIds.L2L, QZSSignalIds.L2S, QZSSignalIds.L2X});
        frequencyBandSignalMap.put(FrequencyBand.QZS_L5, new SignalId[]{QZSSignalIds.L5I, QZSSignalIds.L5Q, QZSSignalIds.L5X});
        frequencyBandSignalMap.put(FrequencyBand.QZS_L6, new SignalId[]{QZSSignalIds.L6L, QZSSignalIds.L6S, QZSSignalIds.L6X});
    }


    /**
     * The 0 default is always overwritten by the constructor.
     */
    private int gnss = 0;
    private String name;

    /**
     * Private, so the static constants are the only instances created; other code obtains bands
     * only through them.
     */
    private FrequencyBand(int gnss, String name) {
        super();
        this.gnss = gnss;
        this.name = name;
    }

    /**
     * Returns the bands of system gnss that are absent from bands, in HashSet order. Example: gnss
     * 1 with {GPS_L1, GAL_E1} gives the intersection {GPS_L1}, so GPS_L2 and GPS_L5 are returned.
     * An unknown code such as 2 leaves set empty and yields an empty array. A null bands array
     * throws NullPointerException from Arrays.asList.
     */
    public static FrequencyBand[] complementSet(int gnss, FrequencyBand[] bands) {
        Set<FrequencyBand> set = new HashSet<>();
        switch (gnss) {
            case 1:
                // Copies the shared set so the removeAll below leaves gps_bands intact.
                set = new HashSet<>(gps_bands);
                break;
            case 4:
                set = new HashSet<>(glonass_bands);
                break;
            case 8:
                set = new HashSet<>(gal_bands);
                break;
            case 32:
                set = new HashSet<>(bds_bands);
                break;
            case 16:
                set = new HashSet<>(qzs_bands);
        }
        // temp becomes the input restricted to this system, so bands from other systems in the
        // input are simply ignored.
        Set<FrequencyBand> temp = new HashSet<>(Arrays.asList(bands));
        temp.retainAll(set);
        set.removeAll(temp);
        return set.toArray(new FrequencyBand[0]);
    }

    /**
     * Thin wrapper that fixes the system code to 32; the GAL, GLONASS and GPS variants below fix
     * 8, 4 and 1 the same way.
     */
    public static FrequencyBand[] frequencyBandComplementBDS(FrequencyBand[] freqs) {
        return complementSet(32, freqs);
    }

    public static FrequencyBand[] frequencyBandComplementGAL(FrequencyBand[] freqs) {
        return complementSet(8, freqs);
    }

    public static FrequencyBand[] frequencyBandComplementGLONASS(FrequencyBand[] freqs) {
        return complementSet(4, freqs);
    }

    public static FrequencyBand[] frequencyBandComplementGPS(FrequencyBand[] freqs) {
        return complementSet(1, freqs);
    }

    /**
     * 根据频率波段获取SignalId
     */
    public static SignalId[] getSignalsByFrequencyBand(FrequencyBand[] frequencyBands) {
        // Concatenates the signal arrays of the given bands in input order. Example: {GPS_L2,
        // GLONASS_G1} gives L2C, L2P, L2W, G1C, G1P. A repeated band repeats its signals, and a
        // null element or a band with no map entry adds nothing. A null array throws
        // NullPointerException.
        List<SignalId> signalIds = new LinkedList<>();

        for (FrequencyBand frequencyBand : frequencyBands) {
            SignalId[] signalIdsTemp = frequencyBandSignalMap.get(frequencyBand);
            if (signalIdsTemp == null)
                continue;
            // Copies the entries into the list, so the returned array is new; the SignalId objects
            // themselves are shared with the map.
            signalIds.addAll(Arrays.asList(signalIdsTemp));
        }

        return signalIds.toArray(new SignalId[]{});
    }


    /**
     * Membership test against the per-system set, decided by equals/hashCode on gnss and name.
     */
    public static boolean isBDSFrequencyBand(FrequencyBand frequencyBand) {
        return bds_bands.contains(frequencyBand);
    }

    public static boolean isGALFrequencyBand(FrequencyBand frequencyBand) {
        return gal_bands.contains(frequencyBand);
    }

    public static boolean isGLONASSFrequencyBand(FrequencyBand frequencyBand) {
        return glonass_bands.contains(frequencyBand);
    }

    public static boolean isGPSFrequencyBand(FrequencyBand frequencyBand) {
        return gps_bands.contains(frequencyBand);
    }


    /**
     * Prints false then true, showing that equals compares field values.
     */
    public static void main(String[] args) {
        System.out.println(FrequencyBand.GPS_L1.equals(FrequencyBand.GPS_L2));
        System.out.println(FrequencyBand.GPS_L1.equals(FrequencyBand.GPS_L1));
    }

    /**
     * Like the isX methods, but selects the set by system code. Example: (16, GPS_L1) returns
     * false because GPS_L1 is only in gps_bands. Any code other than 1, 4, 8, 16 or 32 returns
     * false.
     */
    public static boolean currentSystemBand(int gnss, FrequencyBand band) {

        Set<FrequencyBand> set;
        switch (gnss) {
            case 1:
                set = gps_bands;
                break;
            case 4:
                set = glonass_bands;
                break;
            case 8:
                set = gal_bands;
                break;
            case 32:
                set = bds_bands;
                break;
            case 16:
                set = qzs_bands;
                break;
            default:
                return false;
        }
        return set.contains(band);
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class, then an equal gnss, then a null-safe name comparison.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FrequencyBand other = (FrequencyBand) obj;
        if (gnss != other.gnss)
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }

    public int getGnss() {
        return gnss;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals uses, so equal bands hash alike. Example: name
        // null and gnss 1 gives 31*(31*1+0)+1 = 962.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + gnss;
        return result;
    }

    /**
     * gnss feeds hashCode, so changing it on a constant that is stored in the static sets or map
     * makes later lookups for that band miss; the same holds for setName.
     */
    public void setGnss(int gnss) {
        this.gnss = gnss;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "FrequencyBand[GNSS: " + gnss + ", Name: " + name + "]";
    }


}

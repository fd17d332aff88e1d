/*
 * Enumerates the SSR payload kinds, pairing each payload class's simple name with an integer RTQX
 * sub type id. Both getEnum lookups scan the constants on the first use of a key and cache hits in
 * concurrent maps. An unknown name or id returns null and is not cached, so every miss rescans.
 * SSRMessage uses the name form to turn its class-named map entries into enum keys.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.rtqx.RTQXMask;
import com.melvelia.gnss.common.sgi.combine.NetworkGridSgiCombine;
import com.melvelia.gnss.common.sgi.combine.OrbClkSgiCombine;
import com.melvelia.gnss.common.sgi.combine.PhaseBiasSgiCombine;
import com.melvelia.gnss.common.sgi.combine.VtecSgiCombine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ssr rtqx message type define
 *
 */
public enum SSRMessageType {
    /**
     * Ids are distinct, so id lookup is unambiguous; constants are not listed in id order, so
     * ordinal() is not the id: ORBIT is 2 but declared after CLOCK, which is 3.
     */
    MASK(RTQXMask.class.getSimpleName(), 1),

    CLOCK(ClockCorrection.class.getSimpleName(), 3),
    ORBIT(OrbitCorrection.class.getSimpleName(), 2),
    CODE_BIAS(CodeBias.class.getSimpleName(), 4),
    URA(Ura.class.getSimpleName(), 5),
    PHASE_BIAS(PhaseBias.class.getSimpleName(), 7),
    CODE_PHASE_BIAS(CodePhaseBias.class.getSimpleName(), 8),
    VTEC(VtecCorrection.class.getSimpleName(), 9),
    TEST_MSG(TestMsg.class.getSimpleName(), 18),
    STEC(StecCorrection.class.getSimpleName(), 22),
    NETWORK_GRID(NetworkGridCorrection.class.getSimpleName(), 23),
    ORBCLK_SGI(OrbClkSgiCombine.class.getSimpleName(), 6),
    PHASE_BIAS_SGI(PhaseBiasSgiCombine.class.getSimpleName(), 11),
    VTEC_SGI(VtecSgiCombine.class.getSimpleName(), 13),
    NETWORK_GRID_SGI(NetworkGridSgiCombine.class.getSimpleName(), 24),
    ALARM_MSG(AlarmCorrection.class.getSimpleName(), 17),
    BEAM_MSG(BeamMsg.class.getSimpleName(), 19),
    ITRF_MSG(ITRFMsg.class.getSimpleName(), 20),
    KEY_UPDATE(KeyUpdateMsg.class.getSimpleName(), 21);

    private String  value;
    private Integer rtqxSubTypeId;

    SSRMessageType(String value, int rtqxSubTypeId){
        this.value = value;
        this.rtqxSubTypeId = rtqxSubTypeId;
    }

    /**
     * Static fields of an enum are set only after its constants are built, so the constructor must
     * not touch these caches; ConcurrentHashMap rejects null keys, so getEnum(null) throws
     * NullPointerException.
     */
    private static Map<String, SSRMessageType>  cacheMap   = new ConcurrentHashMap<String, SSRMessageType>();
    private static Map<Integer, SSRMessageType> idCacheMap = new ConcurrentHashMap<Integer, SSRMessageType>();

    public static SSRMessageType getEnum(Integer typeId) {
        if (idCacheMap.containsKey(typeId))
            return idCacheMap.get(typeId);

        for (SSRMessageType item : SSRMessageType.values()) {
            // equals compares values, so the boxed argument need not be the same Integer instance
            // as the stored id.
            if (item.getRtqxSubTypeId().equals(typeId)) {
                idCacheMap.put(typeId, item);
                return item;
            }
        }

        return null;
    }

    public static SSRMessageType getEnum(String value) {
        if (cacheMap.containsKey(value))
            return cacheMap.get(value);

        for (SSRMessageType item : SSRMessageType.values()) {
            if (item.getValue().equals(value)) {
                cacheMap.put(value, item);
                return item;
            }
        }

        return null;
    }

    public Integer getRtqxSubTypeId() {
        return rtqxSubTypeId;
    }

    public String getValue() {
        return value;
    }

}

/*
 * Resolves a RINEX version string to a code mapper that the rest of the program shares. The static
 * block builds one mapper per supported version when the class is first loaded and keeps them in a
 * map. getInstance only looks them up, so every caller asking for the same version gets the same
 * instance and whatever state it holds.
 */
package com.melvelia.gnss.common.rinex.mapper;

import com.melvelia.gnss.common.rinex.mapper.impl.RinexCode301Mapper;
import com.melvelia.gnss.common.rinex.mapper.impl.RinexCode302Mapper;
import com.melvelia.gnss.common.rinex.mapper.impl.RinexCode303Mapper;
import com.melvelia.gnss.common.rinex.mapper.impl.RinexCode304Mapper;
import com.melvelia.gnss.common.rinex.mapper.impl.RinexCode305Mapper;
import com.melvelia.gnss.common.rinex.mapper.impl.RinexCode400Mapper;

import java.util.HashMap;
import java.util.Map;

public class RinexCode3XMappers {

    public static final String RINEX_3_01 = "3.01";
    public static final String RINEX_3_02 = "3.02";
    public static final String RINEX_3_03 = "3.03";
    public static final String RINEX_3_04 = "3.04";
    public static final String RINEX_3_05 = "3.05";
    public static final String RINEX_4_00 = "4.00";

    private static Map<String, RinexCodeMapper> rinexCodeMapperMap =  new HashMap<>();

    static {
        rinexCodeMapperMap.put(RINEX_3_01,  new RinexCode301Mapper());
        rinexCodeMapperMap.put(RINEX_3_02,  new RinexCode302Mapper());
        rinexCodeMapperMap.put(RINEX_3_03,  new RinexCode303Mapper());
        rinexCodeMapperMap.put(RINEX_3_04,  new RinexCode304Mapper());
        rinexCodeMapperMap.put(RINEX_3_05,  new RinexCode305Mapper());
        rinexCodeMapperMap.put(RINEX_4_00,  new RinexCode400Mapper());
    }

    private RinexCode3XMappers() {
    }


    /**
     * Lookup is an exact string match, so "3.1" fails where "3.01" succeeds. An unknown or null
     * version finds no entry and raises IllegalArgumentException instead of returning null.
     */
    public static RinexCodeMapper getInstance(String rinexVersion) throws  IllegalArgumentException {
        RinexCodeMapper mapper = rinexCodeMapperMap.get(rinexVersion);
        if (mapper == null) {
            throw new IllegalArgumentException("Not support rinexVersion " + rinexVersion);
        }
        return mapper;
    }
}

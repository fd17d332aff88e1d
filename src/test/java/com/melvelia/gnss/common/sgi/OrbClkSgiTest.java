package com.melvelia.gnss.common.sgi;

import static org.junit.Assert.assertEquals;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.rtqx.RTQXMask;
import com.melvelia.gnss.common.rtqx.RTQXOrbClkSgi;
import com.melvelia.gnss.common.sgi.combine.OrbClkSgiCombine;
import com.melvelia.gnss.common.sgi.unit.SatSgi;
import com.melvelia.gnss.common.util.RtqxUtil;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;

/** Orbit and clock integrity of pre and post stage, masked and sent as an RTQX SGI message. */
public class OrbClkSgiTest {

    static SatSgi sat(int system, int prn) {
        SatSgi s = new SatSgi();
        s.setSystemId(system);
        s.setPrn(prn);
        return s;
    }

    @Test
    public void bothStagesEnterTheMaskAndTheMessage() {
        OrbClkSgi pre = new OrbClkSgi();
        pre.setSgis(Arrays.asList(sat(1, 5), sat(32, 7)));
        OrbClkSgi post = new OrbClkSgi();
        post.setSgis(Arrays.asList(sat(1, 9)));
        OrbClkSgiCombine combine = new OrbClkSgiCombine();
        combine.setPreSgi(pre);
        combine.setPostSgi(post);
        assertEquals("POST", combine.getSgiStage());

        RTQXMask mask = new RTQXMask();
        mask.setSatelliteMasks(new ArrayList<>());
        RtqxUtil.updateOrbClkSgiCombineMask(mask, combine);
        assertEquals(2, mask.getNumOfGnss());

        RTQXOrbClkSgi sent = new RTQXOrbClkSgi();
        sent.setSgiList(Arrays.asList(1, 6, 3));
        RTQXOrbClkSgi read = new RTQXOrbClkSgi();
        read.setRtqxMask(mask);
        read.decode(new ByteArrayWithOffset(sent.encode().array, 0));
        assertEquals(Arrays.asList(1, 6, 3), read.getSgiList());
    }
}

/*
 * Reuses MSM4VisitorV1's data handling unchanged and only maps the MSM6 message ids to system ids.
 * Ids 1076, 1086, 1096, 1116 and 1126 give 1, 4, 8, 16 and 32, and any other id throws
 * IllegalArgumentException.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rtcm.v3x.MultipleSignalMessage;

public class MSM6Visitor extends MSM4VisitorV1 {

    public MSM6Visitor(MultipleSignalMessage msm, MSMSatelliteSignalHandler handler) {
        super(msm, handler);
    }

    @Override
    protected void resolveSystemId() {
        if (msm.getMessageId() == 1076) {
            systemId = 1;
        } else if (msm.getMessageId() == 1086) {
            systemId = 4;
        } else if (msm.getMessageId() == 1126) {
            systemId = 32;
        } else if (msm.getMessageId() == 1096) {
            systemId = 8;
        } else if (msm.getMessageId() == 1116) {
            systemId = 16;
        }   else{
            throw new IllegalArgumentException("generic MultipleSignalMessage type");
        }
    }
}

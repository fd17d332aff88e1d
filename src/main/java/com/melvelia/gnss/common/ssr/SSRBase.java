/*
 * Abstract serializable root for SSR payloads; SSRMessage files them by class name.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.rtcm.GPSTimeEnable;

import java.io.Serializable;

public abstract class SSRBase implements Serializable, GPSTimeEnable {

    private static final long serialVersionUID = 1L;

}

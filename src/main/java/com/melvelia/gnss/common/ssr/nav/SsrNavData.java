/*
 * Abstract SSR record type whose subclasses each expose their content as a NavData object.
 */
package com.melvelia.gnss.common.ssr.nav;

import com.melvelia.gnss.common.rinex.NavData;
import com.melvelia.gnss.common.ssr.SSRBase;

public abstract class SsrNavData extends SSRBase {
	private static final long serialVersionUID = 1L;
	
	public abstract NavData getNavData();
}

/*
 * Maps RTCM 3 message numbers to message instances through an SPI registry, assembled once for
 * RtcmBase3X when the class first loads.
 */
package com.melvelia.platform.spi;

import com.melvelia.gnss.common.rtcm.RtcmBase;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;

public class MessageFactory {

	static {
		SPIBeanFactory.assembly(RtcmBase3X.class);
	}

	public static <E extends RtcmBase3X> E createRtcm3X(int messageType) {
		// The decoder treats a null result as an unregistered type.
		return (E) get(RtcmBase3X.class, messageType);
	}

	private static <E extends RtcmBase> E get(Class<E> baseClazz, int messageType) {
		return SPIBeanFactory.create(baseClazz, String.valueOf(messageType));
	}
}

/*
 * Loads a table from a classpath properties resource, once at class initialization, that maps
 * positive integer message types to RtcmBase2X subclasses. create looks a type up in that table
 * and builds a new instance by reflection. An unmapped type or a failed instantiation yields an
 * UnknownMessageType rather than null.
 */
package com.melvelia.gnss.common.rtcm.v2x.base;

import com.melvelia.gnss.common.rtcm.RtcmBase2X;
import com.melvelia.gnss.common.rtcm.v2x.UnknownMessageType;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消息类型构造工厂. 将会从 classpath:META-INF/rtcm23.properties 中读取消息类型映射关系
 *
 */
public class Rtcm23MessageFactory {
	private static Logger logger = LoggerFactory.getLogger(Rtcm23MessageFactory.class);
	private static final String RTCM23_MESSAGE_TYPES_FILE = "META-INF/rtcm23.properties";

	/**
	 * Filled only by loaderAllMessageType during static initialization; create only reads it
	 * afterwards.
	 */
	private static final Map<Integer, Class<?>> mapper = new HashMap<>();

	static {
		loaderAllMessageType();
	}

	/**
	 * 创建一个消息实例。
	 *
	 * @param messageType
	 *            消息类型ID
	 */
	@SuppressWarnings("unchecked")
	public static <T extends RtcmBase2X> T create(final int messageType) {
		if (!mapper.containsKey(Integer.valueOf(messageType))) {
			return (T) new UnknownMessageType();
		}
		final Class<?> clz = mapper.get(Integer.valueOf(messageType));
		try {
			// Needs an accessible no-arg constructor; any exception is logged and falls through to
			// the UnknownMessageType fallback.
			final T obj = (T) clz.newInstance();
			if (obj != null)
				return obj;
		} catch (final Exception e) {
			logger.warn("Failed to newInstance Rtcm23 message of messageType:[{}].", messageType, e);
		}
		return (T) new UnknownMessageType();
	}

	private static void loaderAllMessageType() {
		final Properties properties = new Properties();
		final InputStream is = Rtcm23MessageFactory.class.getClassLoader().getResourceAsStream(RTCM23_MESSAGE_TYPES_FILE);
		if (is == null) {
			logger.error("Failed to load Rtcm23 MessageTypes. The file not found, path:{} .", RTCM23_MESSAGE_TYPES_FILE);
			// With no resource the map stays empty, so every create call returns
			// UnknownMessageType.
			return;
		}
		try (final InputStream in = is) {
			properties.load(in);
			for (final Object key : properties.keySet()) {
				try {
					// Entries are handled one at a time: a non-numeric key such as "abc" throws
					// and is logged, while a key of "0" or below is skipped without logging; other
					// entries still load.
					final Integer messageType = Integer.parseInt(key.toString());
					if(messageType > 0) {
						final Class<RtcmBase2X> parentClass = RtcmBase2X.class;
						final Class<?> clazz = Class.forName(properties.get(key).toString());
						// A class that is not an RtcmBase2X subtype is skipped without any log
						// message.
						if (parentClass.isAssignableFrom(clazz)) {
							mapper.put(messageType, clazz);
						}
					}
				} catch (final Exception e) {
					logger.warn("Failed to load Rtcm23 MessageType:[{}], class[{}].", key, properties.get(key), e);
				}
			}
		} catch (final IOException e) {
			logger.error("Failed to load Rtcm23 MessageTypes. The file path:{} .", RTCM23_MESSAGE_TYPES_FILE, e);
		}
	}
}

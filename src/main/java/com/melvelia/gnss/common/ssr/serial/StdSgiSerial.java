/*
 * Handles named-codec serialization for StdSgi, whose decoded form carries times, an SGI stage, a
 * cell layout and a list of point entries. Codecs are kept in a static registry keyed by method
 * name, and the selected name is held per thread; DynamicJavaSerializeUtils uses both to write and
 * to find a codec when reading.
 */
package com.melvelia.gnss.common.ssr.serial;

import com.melvelia.gnss.common.serial.DynamicJavaSerialize;
import com.melvelia.gnss.common.sgi.StdSgi;
import com.melvelia.gnss.common.util.DynamicJavaSerializeUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StdSgiSerial {

	private static final ThreadLocal<String> localSerailMethod = new ThreadLocal<>();

	private static Map<String, DynamicJavaSerialize<StdSgi>> serializeMap = new ConcurrentHashMap<>();

	public static void readObject(ObjectInputStream o, StdSgi target) throws IOException, ClassNotFoundException {

		DynamicJavaSerialize<StdSgi> dynamicJavaSerialize = DynamicJavaSerializeUtils.readDynamicSerialize(o,
				localSerailMethod, serializeMap);
		if (dynamicJavaSerialize == null) {
			// Use default serialize
			return;
		}

		StdSgi temp = dynamicJavaSerialize.decode(o);

		// Each of the six values on the decoded object is set onto the target in turn: the GPS
		// time, caclTime, reference epoch time, stage, cell layout and point list.
		target.setGPSTime(temp.getGPSTime());
		target.setCaclTime(temp.getCaclTime());
		target.setRefEpochTime(temp.getRefEpochTime());
		target.setSgiStage(temp.getSgiStage());
		target.setCellLayout(temp.getCellLayout());
		target.setStdPointSgiList(temp.getStdPointSgiList());
	}

	public static void register(DynamicJavaSerialize<StdSgi> serializeComponent) {
		serializeMap.put(serializeComponent.serializeMethod(), serializeComponent);
	}

	public static void writeObject(ObjectOutputStream o, StdSgi src) throws IOException {
		DynamicJavaSerializeUtils.write(o, src, localSerailMethod, serializeMap);
	}

	public void setSerialMethod(String serialMethod) {
		localSerailMethod.set(serialMethod);
	}

	public Class<?> supportedClazz() {
		return StdSgi.class;
	}

	public Collection<String> supportedSerialMethods() {
		return serializeMap.keySet();
	}

}

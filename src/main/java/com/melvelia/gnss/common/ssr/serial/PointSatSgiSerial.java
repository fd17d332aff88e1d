/*
 * Routes Java serialization of PointSatSgi through a codec chosen by name from a static,
 * thread-safe registry. writeObject and readObject hand the stream, the per-thread method name and
 * the registry to DynamicJavaSerializeUtils; readObject then decodes a temporary PointSatSgi and
 * sets its satellite list, point id and coordinates onto the target.
 */
package com.melvelia.gnss.common.ssr.serial;

import com.melvelia.gnss.common.serial.DynamicJavaSerialize;
import com.melvelia.gnss.common.sgi.unit.PointSatSgi;
import com.melvelia.gnss.common.util.DynamicJavaSerializeUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PointSatSgiSerial {

	private static final ThreadLocal<String> localSerailMethod = new ThreadLocal<>();

	private static Map<String, DynamicJavaSerialize<PointSatSgi>> serializeMap = new ConcurrentHashMap<>();

	public static void readObject(ObjectInputStream o, PointSatSgi target) throws IOException, ClassNotFoundException {

		DynamicJavaSerialize<PointSatSgi> dynamicJavaSerialize = DynamicJavaSerializeUtils.readDynamicSerialize(o,
				localSerailMethod, serializeMap);
		// When no codec comes back, none of the target's fields are set here.
		if (dynamicJavaSerialize == null) {
			// Use default serialize
			return;
		}

		PointSatSgi temp = dynamicJavaSerialize.decode(o);

		target.setSatSgiList(temp.getSatSgiList());
		target.setPointId(temp.getPointId());
		target.setLat(temp.getLat());
		target.setLon(temp.getLon());
	}

	public static void register(DynamicJavaSerialize<PointSatSgi> serializeComponent) {
		serializeMap.put(serializeComponent.serializeMethod(), serializeComponent);
	}

	public static void writeObject(ObjectOutputStream o, PointSatSgi src) throws IOException {
		DynamicJavaSerializeUtils.write(o, src, localSerailMethod, serializeMap);
	}

	/**
	 * Sets the method name only for the current thread, and it stays set for later calls on that
	 * thread until replaced.
	 */
	public void setSerialMethod(String serialMethod) {
		localSerailMethod.set(serialMethod);
	}

	public Class<?> supportedClazz() {
		return PointSatSgi.class;
	}

	public Collection<String> supportedSerialMethods() {
		return serializeMap.keySet();
	}

}

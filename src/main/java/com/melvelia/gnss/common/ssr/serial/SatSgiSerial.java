/*
 * Makes SatSgi serializable through codecs picked by name at run time. register stores a codec
 * under its serializeMethod name in a registry shared by all threads, while setSerialMethod
 * records a name for the calling thread only. writeObject and readObject leave the stream handling
 * to DynamicJavaSerializeUtils, and readObject finishes by setting the system id, PRN, integrity
 * and pl of a decoded SatSgi onto the target.
 */
package com.melvelia.gnss.common.ssr.serial;

import com.melvelia.gnss.common.serial.DynamicJavaSerialize;
import com.melvelia.gnss.common.sgi.unit.SatSgi;
import com.melvelia.gnss.common.util.DynamicJavaSerializeUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SatSgiSerial {

	private static final ThreadLocal<String> localSerailMethod = new ThreadLocal<>();

	private static Map<String, DynamicJavaSerialize<SatSgi>> serializeMap = new ConcurrentHashMap<>();

	public static void readObject(ObjectInputStream o, SatSgi target) throws IOException, ClassNotFoundException {

		DynamicJavaSerialize<SatSgi> dynamicJavaSerialize = DynamicJavaSerializeUtils.readDynamicSerialize(o,
				localSerailMethod, serializeMap);
		if (dynamicJavaSerialize == null) {
			// Use default serialize
			return;
		}

		SatSgi temp = dynamicJavaSerialize.decode(o);

		target.setSystemId(temp.getSystemId());
		target.setPrn(temp.getPrn());
		target.setIntegrity(temp.getIntegrity());
		target.setPl(temp.getPl());
	}

	public static void register(DynamicJavaSerialize<SatSgi> serializeComponent) {
		serializeMap.put(serializeComponent.serializeMethod(), serializeComponent);
	}

	public static void writeObject(ObjectOutputStream o, SatSgi src) throws IOException {
		DynamicJavaSerializeUtils.write(o, src, localSerailMethod, serializeMap);
	}

	public void setSerialMethod(String serialMethod) {
		localSerailMethod.set(serialMethod);
	}

	/**
	 * Reports the class these codecs apply to, and the result does not depend on any instance
	 * state.
	 */
	public Class<?> supportedClazz() {
		return SatSgi.class;
	}

	public Collection<String> supportedSerialMethods() {
		return serializeMap.keySet();
	}

}

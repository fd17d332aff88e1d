/*
 * Gives StecResidualSgi Java serialization through codecs chosen by name. register fills a static
 * map keyed by each codec's serializeMethod, setSerialMethod stores a name for the calling thread,
 * and writeObject and readObject pass the stream, that thread-local name and the map to
 * DynamicJavaSerializeUtils. On read, the fields of a decoded StecResidualSgi are set onto the
 * target, while a null codec leaves the target as it is.
 */
package com.melvelia.gnss.common.ssr.serial;

import com.melvelia.gnss.common.serial.DynamicJavaSerialize;
import com.melvelia.gnss.common.sgi.StecResidualSgi;
import com.melvelia.gnss.common.util.DynamicJavaSerializeUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StecResidualSgiSerial {

	private static final ThreadLocal<String> localSerailMethod = new ThreadLocal<>();

	private static Map<String, DynamicJavaSerialize<StecResidualSgi>> serializeMap = new ConcurrentHashMap<>();

	public static void readObject(ObjectInputStream o, StecResidualSgi target) throws IOException, ClassNotFoundException {

		DynamicJavaSerialize<StecResidualSgi> dynamicJavaSerialize = DynamicJavaSerializeUtils.readDynamicSerialize(o,
				localSerailMethod, serializeMap);
		if (dynamicJavaSerialize == null) {
			// Use default serialize
			return;
		}

		StecResidualSgi temp = dynamicJavaSerialize.decode(o);

		target.setGPSTime(temp.getGPSTime());
		target.setCaclTime(temp.getCaclTime());
		target.setRefEpochTime(temp.getRefEpochTime());
		target.setSgiStage(temp.getSgiStage());
		target.setCellLayout(temp.getCellLayout());
		target.setStecResidualPointSgiList(temp.getStecResidualPointSgiList());
	}

	public static void register(DynamicJavaSerialize<StecResidualSgi> serializeComponent) {
		serializeMap.put(serializeComponent.serializeMethod(), serializeComponent);
	}

	public static void writeObject(ObjectOutputStream o, StecResidualSgi src) throws IOException {
		DynamicJavaSerializeUtils.write(o, src, localSerailMethod, serializeMap);
	}

	/**
	 * This instance method writes a static ThreadLocal, so two instances used on one thread share
	 * the same setting.
	 */
	public void setSerialMethod(String serialMethod) {
		localSerailMethod.set(serialMethod);
	}

	public Class<?> supportedClazz() {
		return StecResidualSgi.class;
	}

	public Collection<String> supportedSerialMethods() {
		return serializeMap.keySet();
	}

}

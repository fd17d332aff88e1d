/*
 * Serializer helper for PointStd that works with named, pluggable codecs. A codec is registered
 * under the name its serializeMethod returns, and the name given to setSerialMethod is held per
 * thread; both are passed to DynamicJavaSerializeUtils on write and on read. A read that finds a
 * codec sets the point id, latitude, longitude and satellite std list of the decoded object onto
 * the target.
 */
package com.melvelia.gnss.common.ssr.serial;

import com.melvelia.gnss.common.serial.DynamicJavaSerialize;
import com.melvelia.gnss.common.ssr.cell.PointStd;
import com.melvelia.gnss.common.util.DynamicJavaSerializeUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PointStdSerial {

	private static final ThreadLocal<String> localSerailMethod = new ThreadLocal<>();

	private static Map<String, DynamicJavaSerialize<PointStd>> serializeMap = new ConcurrentHashMap<>();

	public static void readObject(ObjectInputStream o, PointStd target) throws IOException, ClassNotFoundException {

		DynamicJavaSerialize<PointStd> dynamicJavaSerialize = DynamicJavaSerializeUtils.readDynamicSerialize(o,
				localSerailMethod, serializeMap);
		if (dynamicJavaSerialize == null) {
			// Use default serialize
			return;
		}

		PointStd temp = dynamicJavaSerialize.decode(o);

		target.setPointId(temp.getPointId());
		target.setLat(temp.getLat());
		target.setLon(temp.getLon());
		target.setPointSatStdList(temp.getPointSatStdList());
	}

	/**
	 * register can be called from any thread because the registry is a ConcurrentHashMap, and a
	 * duplicate name replaces the earlier codec.
	 */
	public static void register(DynamicJavaSerialize<PointStd> serializeComponent) {
		serializeMap.put(serializeComponent.serializeMethod(), serializeComponent);
	}

	public static void writeObject(ObjectOutputStream o, PointStd src) throws IOException {
		DynamicJavaSerializeUtils.write(o, src, localSerailMethod, serializeMap);
	}

	public void setSerialMethod(String serialMethod) {
		localSerailMethod.set(serialMethod);
	}

	public Class<?> supportedClazz() {
		return PointStd.class;
	}

	public Collection<String> supportedSerialMethods() {
		return serializeMap.keySet();
	}

}

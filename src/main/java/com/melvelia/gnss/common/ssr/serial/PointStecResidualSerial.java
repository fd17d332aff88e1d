/*
 * Adds named-codec Java serialization for PointStecResidual. Codecs live in a static
 * ConcurrentHashMap keyed by serializeMethod, and each thread keeps its own chosen method name in
 * a ThreadLocal; both go to DynamicJavaSerializeUtils on write and on read. Once a codec is found,
 * readObject decodes a temporary object and sets seven of its values onto the target, among them
 * the two residual lists, the broadcast priority and the suggestToUse value.
 */
package com.melvelia.gnss.common.ssr.serial;

import com.melvelia.gnss.common.serial.DynamicJavaSerialize;
import com.melvelia.gnss.common.ssr.cell.PointStecResidual;
import com.melvelia.gnss.common.util.DynamicJavaSerializeUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PointStecResidualSerial {

	private static final ThreadLocal<String> localSerailMethod = new ThreadLocal<>();

	private static Map<String, DynamicJavaSerialize<PointStecResidual>> serializeMap = new ConcurrentHashMap<>();

	public static void readObject(ObjectInputStream o, PointStecResidual target) throws IOException, ClassNotFoundException {

		DynamicJavaSerialize<PointStecResidual> dynamicJavaSerialize = DynamicJavaSerializeUtils.readDynamicSerialize(o,
				localSerailMethod, serializeMap);
		// A null lookup result ends the read before anything is decoded or set.
		if (dynamicJavaSerialize == null) {
			// Use default serialize
			return;
		}

		PointStecResidual temp = dynamicJavaSerialize.decode(o);

		target.setPointId(temp.getPointId());
		target.setLat(temp.getLat());
		target.setLon(temp.getLon());
		target.setPointSatStecResidualList(temp.getPointSatStecResidualList());
		target.setPointBroadcastPriority(temp.getPointBroadcastPriority());
        target.setSuggestToUse(temp.getSuggestToUse());
        target.setUnDiffRefSatStecResidualList(temp.getUnDiffRefSatStecResidualList());
	}

	public static void register(DynamicJavaSerialize<PointStecResidual> serializeComponent) {
		serializeMap.put(serializeComponent.serializeMethod(), serializeComponent);
	}

	public static void writeObject(ObjectOutputStream o, PointStecResidual src) throws IOException {
		DynamicJavaSerializeUtils.write(o, src, localSerailMethod, serializeMap);
	}

	public void setSerialMethod(String serialMethod) {
		localSerailMethod.set(serialMethod);
	}

	public Class<?> supportedClazz() {
		return PointStecResidual.class;
	}

	/**
	 * The returned set is the live key view of the registry, so it also shows codecs registered
	 * afterwards.
	 */
	public Collection<String> supportedSerialMethods() {
		return serializeMap.keySet();
	}

}

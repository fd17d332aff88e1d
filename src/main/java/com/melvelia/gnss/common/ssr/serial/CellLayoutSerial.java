/*
 * Lets CellLayout use pluggable, named codecs in Java serialization. register puts a codec in a
 * static map under its serializeMethod name, the chosen name is held per thread, and writeObject
 * and readObject hand both to DynamicJavaSerializeUtils. On read, a decoded CellLayout's cell id,
 * latitude, longitude, point counts and point steps are set onto the target.
 */
package com.melvelia.gnss.common.ssr.serial;

import com.melvelia.gnss.common.serial.DynamicJavaSerialize;
import com.melvelia.gnss.common.ssr.cell.CellLayout;
import com.melvelia.gnss.common.util.DynamicJavaSerializeUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CellLayoutSerial {

	/**
	 * Per-thread selection: a value set on one thread is not seen by another, and all instances on
	 * that thread share it because the field is static.
	 */
	private static final ThreadLocal<String> localSerailMethod = new ThreadLocal<>();

	private static Map<String, DynamicJavaSerialize<CellLayout>> serializeMap = new ConcurrentHashMap<>();

	public static void readObject(ObjectInputStream o, CellLayout target) throws IOException, ClassNotFoundException {

		DynamicJavaSerialize<CellLayout> dynamicJavaSerialize = DynamicJavaSerializeUtils.readDynamicSerialize(o,
				localSerailMethod, serializeMap);
		if (dynamicJavaSerialize == null) {
			// Use default serialize
			return;
		}

		CellLayout temp = dynamicJavaSerialize.decode(o);

		target.setCellId(temp.getCellId());
		target.setLat(temp.getLat());
		target.setLon(temp.getLon());
		target.setLatPointNum(temp.getLatPointNum());
		target.setLonPointNum(temp.getLonPointNum());
		target.setLatPointStep(temp.getLatPointStep());
		target.setLonPointStep(temp.getLonPointStep());
	}

	public static void register(DynamicJavaSerialize<CellLayout> serializeComponent) {
		// A codec registered later under the same name replaces the earlier one.
		serializeMap.put(serializeComponent.serializeMethod(), serializeComponent);
	}

	public static void writeObject(ObjectOutputStream o, CellLayout src) throws IOException {
		DynamicJavaSerializeUtils.write(o, src, localSerailMethod, serializeMap);
	}

	public  void setSerialMethod(String serialMethod){
		localSerailMethod.set(serialMethod);
	}

	public  Class<?> supportedClazz() {
		return CellLayout.class;
	}

	public  Collection<String> supportedSerialMethods() {
		return serializeMap.keySet();
	}
}

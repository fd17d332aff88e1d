/*
 * Encodes and decodes a fixed 249-bit RTQX coordinate-frame transformation message with BitUtil. A
 * header of message number, subtype, length, GPS week, second of week, update interval and
 * multiple-message flag is followed by a frame type, two frame codes, translation, scale and
 * rotation parameters each paired with a rate, and a reference epoch. decode reads the fields in
 * declaration order from a shared bit cursor, and encode writes them in exactly the same order.
 * Any added or resized field must therefore change decode, encode and bitSize together.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;

public class RTQXItrf extends RTQX {
	private static final long serialVersionUID = 1L;
	// 消息编号 12 uint12(DF021)
	@RTQXField("DF021")
	private int messageId;
	// 子包编号 5 uint5(DF022)
	@RTQXField("DF022")
	private int subTypeId;
	// 消息总长度 12 uint12(DF007)
	@RTQXField("DF007")
	private int length;
	// GPS周 12 uint12(DF003)
	@RTQXField("DF003")
	private int gpsWeek;
	// GPS周内秒 20 uint20(DF004)
	@RTQXField("DF004")
	private int gpsWeekSecond;
	// 更新间隔 4 uint4(DF024)
	@RTQXField("DF024")
	private int updateInterval;
	// 多消息标识 1 uint1(DF025)
	@RTQXField("DF025")
	private int multipleMessageIndicator;
	// ITRFType 3 uint3(DF200)
	@RTQXField("DF200")
	private int itrfType;
	// TypeA 7 uint7(DF202)
	@RTQXField("DF202")
	private int typeA;
	// TypeB 7 uint7(DF202)
	@RTQXField("DF202")
	private int typeB;
	// ΔTx 11 int11(DF203)
	@RTQXField("DF203")
	private int tx;
	// ΔTx变化率 11 int11(DF203)
	@RTQXField("DF203")
	private int txRate;
	// ΔTy 11 int11(DF203)
	@RTQXField("DF203")
	private int ty;
	// ΔTy变化率 11 int11(DF203)
	@RTQXField("DF203")
	private int tyRate;
	// ΔTz 11 int11(DF203)
	@RTQXField("DF203")
	private int tz;
	// ΔTz变化率 11 int11(DF203)
	@RTQXField("DF203")
	private int tzRate;
	// D 12 uint12(DF204) 尺度参数
	@RTQXField("DF204")
	private int d;
	// D变化率 12 uint12(DF204)
	@RTQXField("DF204")
	private int dRate;
	// Rx 11 int11(DF205) 旋转参数
	@RTQXField("DF205")
	private int rx;
	// Rx变化率 11 int11(DF205) 
	@RTQXField("DF205")
	private int rxRate;
	// Ry 11 int11(DF205) 
	@RTQXField("DF205")
	private int ry;
	// Ry变化率 11 int11(DF205) 
	@RTQXField("DF205")
	private int ryRate;
	// Rz 11 int11(DF205) 
	@RTQXField("DF205")
	private int rz;
	// Rz变化率 11 int11(DF205) 
	@RTQXField("DF205")
	private int rzRate;
	// ITRF参考纪元时间 10 uint10(DF201)	
	@RTQXField("DF201")
	private int itrfEpochTime;

	/**
	 * Sum of all field widths: a 83-bit header and type block, six 11-bit translations, two 12-bit
	 * scale fields, six 11-bit rotations and a 10-bit epoch, giving 83 + 66 + 24 + 66 + 10 = 249.
	 */
	public int bitSize() {
		return 249;
	}

	@Override
	public void decode(ByteArrayWithOffset array) {
		// Each read advances the cursor inside the array, so the order of these calls is the wire
		// order.
		this.messageId = BitUtil.read_uint(array, 12);
		this.subTypeId = BitUtil.read_uint(array, 5);
		// The length field is stored as read; encode replaces it with its own byte count.
		this.length = BitUtil.read_uint(array, 12);
		this.gpsWeek = BitUtil.read_uint(array, 12);
		this.gpsWeekSecond = BitUtil.read_uint(array, 20);
		this.updateInterval = BitUtil.read_uint(array, 4);
		this.multipleMessageIndicator = BitUtil.read_uint(array, 1);
		this.itrfType = BitUtil.read_uint(array, 3);
		this.typeA = BitUtil.read_uint(array, 7);
		this.typeB = BitUtil.read_uint(array, 7);
		// Shifting left then arithmetically right by 21 sign-extends the 11-bit value. For
		// example, raw 2047 becomes -1, raw 1024 becomes -1024, and raw 1023 stays 1023.
		this.tx = BitUtil.read_uint(array, 11) << 21 >> 21;
		this.txRate = BitUtil.read_uint(array, 11) << 21 >> 21;
		this.ty = BitUtil.read_uint(array, 11) << 21 >> 21;
		this.tyRate = BitUtil.read_uint(array, 11) << 21 >> 21;
		this.tz = BitUtil.read_uint(array, 11) << 21 >> 21;
		this.tzRate = BitUtil.read_uint(array, 11) << 21 >> 21;
		// The scale value and its rate are kept unsigned, with no sign extension, unlike the
		// translation and rotation fields.
		this.d = BitUtil.read_uint(array, 12);
		this.dRate = BitUtil.read_uint(array, 12);
		this.rx = BitUtil.read_uint(array, 11) << 21 >> 21;
		this.rxRate = BitUtil.read_uint(array, 11) << 21 >> 21;
		this.ry = BitUtil.read_uint(array, 11) << 21 >> 21;
		this.ryRate = BitUtil.read_uint(array, 11) << 21 >> 21;
		this.rz = BitUtil.read_uint(array, 11) << 21 >> 21;
		this.rzRate = BitUtil.read_uint(array, 11) << 21 >> 21;
		this.itrfEpochTime = BitUtil.read_uint(array, 10);
	}

	@Override
	public ByteArrayWithOffset encode() {
		int bitSize = this.bitSize();
		int byteSize = bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1);
		// The header's length field is set to the byte count before writing, so it always reads 32
		// for this 249-bit message.
		this.length = byteSize;
		ByteBuffer buf = ByteBuffer.allocate(byteSize);
		int offset = 0;
		// write_uint returns the advanced bit offset, and each call depends on the offset from the
		// one before.
		offset = BitUtil.write_uint(buf, this.messageId, offset, 12);
		offset = BitUtil.write_uint(buf, this.subTypeId, offset, 5);
		offset = BitUtil.write_uint(buf, this.length, offset, 12);
		offset = BitUtil.write_uint(buf, this.gpsWeek, offset, 12);
		offset = BitUtil.write_uint(buf, this.gpsWeekSecond, offset, 20);
		offset = BitUtil.write_uint(buf, this.updateInterval, offset, 4);
		offset = BitUtil.write_uint(buf, this.multipleMessageIndicator, offset, 1);
		offset = BitUtil.write_uint(buf, this.itrfType, offset, 3);
		offset = BitUtil.write_uint(buf, this.typeA, offset, 7);
		offset = BitUtil.write_uint(buf, this.typeB, offset, 7);
		// Signed values go through write_uint at 11 bits, and decode restores the sign with the
		// shift pair.
		offset = BitUtil.write_uint(buf, this.tx, offset, 11);
		offset = BitUtil.write_uint(buf, this.txRate, offset, 11);
		offset = BitUtil.write_uint(buf, this.ty, offset, 11);
		offset = BitUtil.write_uint(buf, this.tyRate, offset, 11);
		offset = BitUtil.write_uint(buf, this.tz, offset, 11);
		offset = BitUtil.write_uint(buf, this.tzRate, offset, 11);
		offset = BitUtil.write_uint(buf, this.d, offset, 12);
		offset = BitUtil.write_uint(buf, this.dRate, offset, 12);
		offset = BitUtil.write_uint(buf, this.rx, offset, 11);
		offset = BitUtil.write_uint(buf, this.rxRate, offset, 11);
		offset = BitUtil.write_uint(buf, this.ry, offset, 11);
		offset = BitUtil.write_uint(buf, this.ryRate, offset, 11);
		offset = BitUtil.write_uint(buf, this.rz, offset, 11);
		offset = BitUtil.write_uint(buf, this.rzRate, offset, 11);
		offset = BitUtil.write_uint(buf, this.itrfEpochTime, offset, 10);
		// Returns the backing array along with a bit count derived from the final offset.
		return new ByteArrayWithOffset(buf.array(), offset % 8 == 0 ? buf.array().length * 8 : (buf.array().length - 1) * 8 + offset);
	}

	public int getD() {
		return d;
	}

	public int getDRate() {
		return dRate;
	}

	public int getGpsWeek() {
		return gpsWeek;
	}

	public int getGpsWeekSecond() {
		return gpsWeekSecond;
	}

	public int getItrfEpochTime() {
		return itrfEpochTime;
	}

	public int getItrfType() {
		return itrfType;
	}

	public int getLength() {
		return length;
	}

	public int getMessageId() {
		return messageId;
	}

	public int getMultipleMessageIndicator() {
		return multipleMessageIndicator;
	}

	public int getRx() {
		return rx;
	}

	public int getRxRate() {
		return rxRate;
	}

	public int getRy() {
		return ry;
	}

	public int getRyRate() {
		return ryRate;
	}

	public int getRz() {
		return rz;
	}

	public int getRzRate() {
		return rzRate;
	}

	public int getSubTypeId() {
		return subTypeId;
	}

	public int getTx() {
		return tx;
	}

	public int getTxRate() {
		return txRate;
	}

	public int getTy() {
		return ty;
	}

	public int getTyRate() {
		return tyRate;
	}

	public int getTypeA() {
		return typeA;
	}

	public int getTypeB() {
		return typeB;
	}

	public int getTz() {
		return tz;
	}

	public int getTzRate() {
		return tzRate;
	}

	public int getUpdateInterval() {
		return updateInterval;
	}

	public void setD(int d) {
		this.d = d;
	}

	public void setDRate(int dRate) {
		this.dRate = dRate;
	}

	public void setGpsWeek(int gpsWeek) {
		this.gpsWeek = gpsWeek;
	}

	public void setGpsWeekSecond(int gpsWeekSecond) {
		this.gpsWeekSecond = gpsWeekSecond;
	}

	public void setItrfEpochTime(int itrfEpochTime) {
		this.itrfEpochTime = itrfEpochTime;
	}

	public void setItrfType(int itrfType) {
		this.itrfType = itrfType;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public void setMultipleMessageIndicator(int multipleMessageIndicator) {
		this.multipleMessageIndicator = multipleMessageIndicator;
	}

	public void setRx(int rx) {
		this.rx = rx;
	}

	public void setRxRate(int rxRate) {
		this.rxRate = rxRate;
	}

	public void setRy(int ry) {
		this.ry = ry;
	}

	public void setRyRate(int ryRate) {
		this.ryRate = ryRate;
	}

	public void setRz(int rz) {
		this.rz = rz;
	}

	public void setRzRate(int rzRate) {
		this.rzRate = rzRate;
	}

	public void setSubTypeId(int subTypeId) {
		this.subTypeId = subTypeId;
	}

	public void setTx(int tx) {
		this.tx = tx;
	}

	public void setTxRate(int txRate) {
		this.txRate = txRate;
	}

	public void setTy(int ty) {
		this.ty = ty;
	}

	public void setTyRate(int tyRate) {
		this.tyRate = tyRate;
	}

	public void setTypeA(int typeA) {
		this.typeA = typeA;
	}

	public void setTypeB(int typeB) {
		this.typeB = typeB;
	}

	public void setTz(int tz) {
		this.tz = tz;
	}

	public void setTzRate(int tzRate) {
		this.tzRate = tzRate;
	}

	public void setUpdateInterval(int updateInterval) {
		this.updateInterval = updateInterval;
	}

	
}

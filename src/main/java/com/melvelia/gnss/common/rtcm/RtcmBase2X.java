package com.melvelia.gnss.common.rtcm;

import com.melvelia.gnss.common.rtcm.v2x.base.Rtcm23ComplexField;
import com.melvelia.gnss.common.rtcm.v2x.base.Rtcm23Field;
import com.melvelia.gnss.common.rtcm.v2x.base.Rtcm23NumbericField;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Subclasses declare their message body as fields annotated with Rtcm23Field; these are read and
 * written after the header fields of this class.
 */
public abstract class RtcmBase2X extends RtcmBase {

	/** 字节头，有效字节的高2bit为01 */
	public static final transient int BYTE_HEADER = 0x40;
	/** 前导值 */
	public static final transient byte RTCM2PREAMB = 0x066;
	/** 缓冲区大小 */
	private static final transient int BUFFER_SIZE = 4096;
	private static final long serialVersionUID = 1L;

	/** 消息头 */
	@Rtcm23Field(index = 1, isComplexField = true)
	public final Header header = new Header();
	
	/** 字段信息表 */
	private static final transient ConcurrentMap<String, List<Field>> messageFieldsMap = new ConcurrentHashMap<String, List<Field>>();
	/** 汉明位 */
	private static transient int[] hamming = new int[] { 0xbb1f3480, 0x5d8f9a40, 0xaec7cd00, 0x5763e680, 0x6bb1f340,
			0x8b7a89c0 };

	/**
	 * 通过32bit有符号数值解码RTCM消息的一个word(30bit)，如果RTCM解码失败，则返回null
	 * @param word 有符号整数值，前2bit为上个word的D29*、D30*，其它30bit为这个word的数据位和奇偶校验位
	 * @return 解码的原始RTCM消息的byte[3]值
	 */
	public static byte[] decodeWord(int word) {
		// 1.首先，检查D30*，如果是1，反转(D1, D2, ...,D24)
		if ((word & 0x40000000) != 0)
			word ^= 0x3fffffc0;

		// 2. 计算这个word的奇偶校验码，并取出后六位实际的校验值
		int parityExpected = getRtcm23Parity(word);
		// The low six bits of the word hold the received P1..P6.
		int parityActual = word & 0x0000003f;
		// 3.校验P1, P2, ...P6
		if (parityExpected != parityActual) {
			return null;
		}
		// 4.取出(D1, D2, ...,D24)共3个字节
		byte[] result = new byte[3];
		// The shift is 8*(2-i)+6, so i=0,1,2 shift by 22, 14 and 6. The byte cast keeps bits
		// D1..D8, D9..D16 and D17..D24, and drops D29*, D30* and the parity.
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) (word >>> 8 * (2 - i) + 6);
		}

		return result;
	}

	/**
	 * 计算一个Rtcm 2.3消息的汉明位奇偶值。（6bit）
	 * 
	 * @param word 32位整数word，高2bit为上个word的D29*、D30*
	 * @return 6位汉明检验码
	 */
	public static int getRtcm23Parity(int word) {
		int result = 0;
		// Each of the six masks produces one parity bit, with the first mask's bit ending up most
		// significant. The inner loop XORs together every bit the mask keeps, which gives 1 when
		// an odd number of those bits are set.
		for (int i = 0; i < hamming.length; i++) {
			result = result << 1;
			// 取出对应汉明位，统计重叠bit的奇偶
			int h = word & hamming[i];
			while (h != 0) {
				result = result ^ (h & 0x01);
				h = h >>> 1;
			}
		}

		return result;
	}

	/**
	 * 获得一个RTCM2.3 Word的30bit值。每个byte的低6bit按从低位到高位的顺序依次移入结果。
	 * 
	 * @param data 5个byte，包含一个RTCM 2.3的数据Word(含parity)
	 * @return 返回30bit的RTCM2.3 word值
	 */
	public static int getWordValue(byte[] data) {
		int result = 0;
		for (int b : data) {
			
			// Bit 0 of each byte is taken first, so it lands highest among that byte's six bits.
			// For example, byte 0x41 contributes 100000. The first of the five bytes fills the top
			// six bits of the 30-bit result.
			for(int i = 0; i < 6; i++){
				result <<= 1;
				result |= (b >> i) & 0x01;
			}
		}
		return result;
	}

	/**
	 * 通过读取并填充Rtcm2.3中的字段值到{@code target}中。
	 * 
	 * @param input 包含需要读取数据的RTCM2.3消息
	 * @param target 需要填值的目标对象，必须包含指定的标注字段
	 * @param classFields 目标对象的标注字段列表
	 * @return 全部字段是否读取成功
	 * @throws IndexOutOfBoundsException
	 */
	private static boolean readFieldsValue(Rtcm.ByteArrayWithOffset input, Object target, List<Field> classFields) {

		List<Field> fields = classFields;
		if (fields == null) {
			throw new IllegalStateException("无法正确加载Rtcm23类：" + target.getClass().getName());
		}
		for (Field f : fields) {
			boolean isAccessible = f.isAccessible();
			try {
				f.setAccessible(true);
				Object current = f.get(target);
				if (current != null && Rtcm23ComplexField.class.isAssignableFrom(f.getType())) {
					// An existing complex value is filled in place so its other state is kept.
					try {
						readFieldsValue(input, current, messageFieldsMap.get(f.getType().getName()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					f.set(target, readFieldValue(input, f, f.getType()));
				}

			} catch (IndexOutOfBoundsException e) {
				// Running out of input is passed up unchanged, because readFieldValue uses it as
				// the normal end of an array field.
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
				// Any other failure stops filling this object and reports false, which the array
				// reader in readFieldValue takes as the end of a complex-element array.
				return false;
			} finally {
				// Accessibility is restored even when reading throws.
				f.setAccessible(isAccessible);
			}
		} // END 导入标注属性字段的值

		return true;
	}
	
	/**
	 * Has three cases. A complex field gets a fresh instance filled from its own field list. An
	 * array field is filled by repeated element reads. Any other field is read as a signed or
	 * unsigned value using the annotation's bit length.
	 */
	private static Object readFieldValue(Rtcm.ByteArrayWithOffset input, Field field, Class<?> currentType) {
		Object result = null;
		// 是否为复杂属性对象类型
		if (Rtcm23ComplexField.class.isAssignableFrom(field.getType())) {
			try {
				Object tempObj = field.getType().newInstance();
				readFieldsValue(input, tempObj, messageFieldsMap.get((field.getType()).getName()));
				return tempObj;
			}catch (Exception e) {
				e.printStackTrace();
			}
		} else if (field.getType().isArray() && !field.getType().getComponentType().equals(currentType) &&
				!currentType.isPrimitive()) {
			// On the first call currentType is the array type, so this branch runs. The recursive
			// call passes the component type, so it falls through to the scalar read, which uses
			// the array field's own annotation.
			List<Object> objList = new ArrayList<Object>();
			boolean isComplexField = Rtcm23ComplexField.class.isAssignableFrom(field.getType().getComponentType());
			// No element count is stored, so elements are read until the input runs out or a
			// complex element fails to load. An array field therefore takes up the rest of the
			// message.
			while (true) {
				try {
					if (isComplexField) {
						Object tempObj = field.getType().getComponentType().newInstance();
						if (!readFieldsValue(input, tempObj,
								messageFieldsMap.get((field.getType().getComponentType()).getName()))) 
							break;
						objList.add(tempObj);
					}else {
						objList.add(readFieldValue(input, field, field.getType().getComponentType()));
					}
				} catch (IndexOutOfBoundsException e) {
					// 正常结束
					break;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Array.newInstance also works for primitive component types; Array.set unboxes each
			// collected value into such an array.
			Object tempObj = Array.newInstance((field.getType().getComponentType()), objList.size());
			for (int i = 0; i < objList.size(); i++) {
				Array.set(tempObj, i, objList.get(i));
			}

			return tempObj;
		}else {
			Rtcm23Field rtcmField = field.getAnnotation(Rtcm23Field.class);
			switch (rtcmField.type()) {
			case _uint:
				// Lengths over 32 bits use the long readers; otherwise the int readers are used.
				// Any type other than _uint or _int yields null.
				if (rtcmField.length() > 32) {
					result = Rtcm.read_uint_L(input, rtcmField.length()); 
				}else {
					result = Rtcm.read_uint(input, rtcmField.length());
				}
				break;

			case _int:
				if (rtcmField.length() > 32) {
					result = Rtcm.read_int_L(input, rtcmField.length()); 
				}else {
					result = Rtcm.read_int(input, rtcmField.length());
				}
				break;

			default:
				result = null;
				break;
			}
		} // 类型读取值
		
		return result;
	}
	
	/**
	 * 读取类中所有标注了Rtcm23Field的字段，按index排序后保存到字段信息表中，复杂类型字段递归加载。
	 * 
	 * @param objClass 需要读取字段的对象类，数组类型则读取其元素类型
	 */
	private void loadFields(Class<?> objClass) {
		if (objClass == null)
			return;

		// Array classes are stored under their element class name, which matches how
		// readFieldValue and writeFieldValue look up element lists.
		Class<?> clazz = objClass.isArray() ? objClass.getComponentType() : objClass;

		// The TreeMap sorts fields by their annotation index. If two fields share an index, the
		// later one replaces the earlier.
		Map<Integer, Field> sortedMap = new TreeMap<>();
		// getDeclaredFields returns only this class's own fields. Inherited header fields are
		// therefore stored under the RtcmBase2X key, and decode and encode join the two lists.
		for (Field f : clazz.getDeclaredFields()) {
			Rtcm23Field rtcmAnnotation = f.getAnnotation(Rtcm23Field.class);
			if (rtcmAnnotation != null) {
				sortedMap.put(rtcmAnnotation.index(), f);
				// 对于包含复杂类型字段的Rtcm转读取，递归加载字段表
				if (rtcmAnnotation.isComplexField() && 
						(Rtcm23ComplexField.class.isAssignableFrom(f.getType())||
								(f.getType().isArray() && Rtcm23ComplexField[].class.isAssignableFrom(f.getType()))) &&
						messageFieldsMap.containsKey(f.getType()) == false)
					loadFields(f.getType());
			}
		}

		// 复制保存，使支持序列化
		List<Field> tempFields = Arrays.asList(sortedMap.values().toArray(new Field[sortedMap.size()]));
		// putIfAbsent keeps the first list stored when two threads load the same class at once.
		messageFieldsMap.putIfAbsent(clazz.getName(), tempFields);
	}

	/**
	 * 更新维护只读静态字段表
	 */
	private void mantainMessageFieldsMap() {
		// The base class is loaded first, so its Header entry exists before the subclass entry.
		if (messageFieldsMap.containsKey(RtcmBase2X.class.getName()) == false) {
			loadFields(RtcmBase2X.class);
		}

		if (messageFieldsMap.containsKey(this.getClass().getName()) == false) {
			loadFields(this.getClass());
		}
	}

	/**
	 * 从两个头word中解码Rtcm2.3消息头到{@code messageHeader}中（messageId、sequenceNo、dataWords及lastWords2Bit）。
	 * 
	 * @param input RTCM原始目标字节，无任何转化处理
	 * @param offset 待处理的起始byte位置
	 * @param messageHeader 需要填值的消息头
	 * @return 消息头是否解码成功
	 */
	public static boolean loadMessageHeader(byte[] input, int offset, Header messageHeader) {
		// Decoding must start on a data byte (top bits 01).
		if ((input[offset] & 0xc0) != BYTE_HEADER)
			return false;
		boolean[] lastWords2Bit = messageHeader.lastWords2Bit;
		byte[] wordBytes = new byte[5];
		// 读取Rtcm2.3 Word对应的5个Bytes,
		offset = readRtcm23Bytes(input, offset, wordBytes, 5);
		if (offset == -1)
			return false;
		// 取出5个byte中的30bit word值
		int result = getWordValue(wordBytes);

		int word;
		boolean inverted;
		// 高8位， Preamble的读取
		switch (((result >> 22) & 0xff) ^ RTCM2PREAMB) {
		// The switch value is the top eight bits D1..D8 XORed with the preamble. This case matches
		// a preamble received as is.
		case 0x66 ^ RTCM2PREAMB:
			word = result;
			inverted = false;
			break;
		// 0x99 is the 8-bit complement of 0x66, so this case matches a preamble inverted by D30*=1
		// on the previous word.
		case 0x99 ^ RTCM2PREAMB:
			// 前导码被反转，说明上一word的D30*为1
			word = result | 0x40000000;
			inverted = true;
			break;
		default:
			return false;
		}

		// 解码第一个word
		byte[] destBytes = decodeWord(word);
		// 解码失败时尝试D29*为1
		if (destBytes == null) {
			// D29* of the previous word is unknown here, so the parity check is tried again with
			// it set to 1.
			destBytes = decodeWord(word | 0x80000000);
			if (destBytes == null)
				return false;
			lastWords2Bit[0] = true;
		} else {
			lastWords2Bit[0] = false;
		}
		lastWords2Bit[1] = inverted;
		// messageId(bit: 0xfc>>2)
		messageHeader.setMessageId(destBytes[1] >>> 2 & 0x3f);
		byte dataWord0 = wordBytes[4];
		// 第一个word的D29、D30，参与第二个word的解码
		boolean bit29 = (dataWord0 & 0x10) != 0;
		boolean bit30 = (dataWord0 & 0x20) != 0;

		// 读取Rtcm2.3 Word对应的5个Bytes,
		offset = readRtcm23Bytes(input, offset, wordBytes, 5);
		if (offset == -1)
			return false;

		// 取出5个byte中的30bit word值
		word = getWordValue(wordBytes);
		word |= bit29 ? 0x80000000 : 0;
		word |= bit30 ? 0x40000000 : 0;
		destBytes = decodeWord(word);
		if (destBytes == null)
			return false;

		// Word 2 carries D1..D13 as z-count and D14..D16 as the sequence number, which are the low
		// three bits of destBytes[1].
		messageHeader.setSequenceNo(destBytes[1] & 0x07);
		// 数据word个数，5bit
		messageHeader.setDataWords((destBytes[2] & 0xf8) >> 3);
		return true;
	}

	/**
	 * 从{@code offset}开始读取{@code takes}个有效byte（高2bit为01）。
	 * 
	 * @param bytes 整个RTCM 2.3的有效数据byte[]
	 * @param offset 下一个可读的byte起始index，
	 * @param destbytes 用于填充读取结果的TempData
	 * @param takes 需要读取的有效byte个数
	 * @return 返回下一个需要读取的bytes index，有效byte不足时返回-1
	 */
	private static int readRtcm23Bytes(byte[] bytes, int offset, byte[] destbytes, int takes) {
		int validBytesCount = 0;
		if (takes > destbytes.length) {
			takes = destbytes.length;
		}
		for (int i = offset; i < bytes.length; i++) {
			if ((bytes[i] & 0xc0) == 0x40) {
				destbytes[validBytesCount] = bytes[i];
				validBytesCount++;
			}
			// offset moves past every byte scanned, including skipped non-data bytes. It ends just
			// after the last byte taken; for example, with one stray byte among the first six, the
			// return value is offset+6.
			offset = i + 1;
			if (validBytesCount >= takes)
				break;
		}

		return validBytesCount < takes ? -1
				: offset;
	}

	/**
	 * The input is the packed form, 3 bytes per word without parity. The header fields are read
	 * first, then the subclass fields, all in index order.
	 */
	@Override
	public final void decode(Rtcm.ByteArrayWithOffset input) {
		// 更新维护只读静态字段表
		mantainMessageFieldsMap();

		Map<String, List<Field>> classMap = messageFieldsMap;
		List<Field> bFields = classMap.get(RtcmBase2X.class.getName());
		List<Field> messageFields = classMap.get(this.getClass().getName());
		if (bFields == null || messageFields == null)
			throw new IllegalStateException("无法正确加载Rtcm23类：" + this.getClass().getName());

		List<Field> classFields = new ArrayList<>(bFields.size() + messageFields.size());
		classFields.addAll(bFields);
		classFields.addAll(messageFields);
		readFieldsValue(input, this, classFields);
	}

	@Override
	public final Rtcm.ByteArrayWithOffset encode() {
		// 更新维护只读静态字段表
		mantainMessageFieldsMap();

		Map<String, List<Field>> classMap = messageFieldsMap;
		List<Field> bFields = classMap.get(RtcmBase2X.class.getName());
		List<Field> messageFields = classMap.get(this.getClass().getName());
		if (bFields == null || messageFields == null)
			throw new IllegalStateException("无法正确加载Rtcm23类：" + this.getClass().getName());

		List<Field> classFields = new ArrayList<>(bFields.size() + messageFields.size());
		classFields.addAll(bFields);
		classFields.addAll(messageFields);

		// writeFieldsValue returns the bit offset, but the result's length comes from the buffer
		// position left by the Rtcm writers. The bit offset of the result is that byte count times
		// 8.
		ByteBuffer buffer = ByteBuffer.allocate(1024);
		writeFieldsValue(buffer, this, classFields, 0);
		int buffSize = buffer.position();
		byte[] destBytes = new byte[buffSize];
		System.arraycopy(buffer.array(), 0, destBytes, 0, buffer.position());

		return new Rtcm.ByteArrayWithOffset(destBytes, buffer.position() * 8);
	}

	private static int writeFieldsValue(ByteBuffer output, Object target, List<Field> classFields, int offset) {

		List<Field> fields = classFields;
		if (fields == null) {
			throw new IllegalStateException("无法正确加载Rtcm23类：" + target.getClass().getName());
		}
		for (Field f : fields) {
			boolean isAccessible = f.isAccessible();
			try {
				f.setAccessible(true);
				// If a field fails, the error is printed and the field is skipped, and the offset
				// keeps its value from before that field.
				offset = writeFieldValue(output, f, f.get(target), offset);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				f.setAccessible(isAccessible);
			}
		}

		// 返回写入结束的位置
		return offset;
	}
	
	private static int writeFieldValue(ByteBuffer output, Field f, Object target, int offset) {

		// A null value writes no bits at all, so every later field moves up in the output.
		if (target == null)
			return offset;

		// 是否为复杂属性对象类型
		if (Rtcm23ComplexField.class.isAssignableFrom(f.getType())) {
			offset = writeFieldsValue(output, target, messageFieldsMap.get((f.getType()).getName()), offset);
			
		}else if(f.getType().isArray() && target.getClass().isArray() && 
				!f.getType().getComponentType().isAssignableFrom(target.getClass())){
			// Each element is written through the same annotated field. An element is not an
			// array, so the recursive call takes the scalar branch, using the field's bit length
			// for every element.
			int length = Array.getLength(target);
			for (int i = 0; i < length; i++) {
				Object obj = Array.get(target, i);
				if (Rtcm23ComplexField.class.isAssignableFrom(f.getType().getComponentType())) {
					offset = writeFieldsValue(output, obj, 
							messageFieldsMap.get((f.getType().getComponentType()).getName()), offset);
				}else {
					offset = writeFieldValue(output, f, obj, offset);
				}
			}
		}else {
			Rtcm23Field rtcmField = f.getAnnotation(Rtcm23Field.class);
			switch (rtcmField.type()) {
			case _uint:
				// Long values use the long writers; any other Number is written through its int
				// value.
				if (target instanceof Long)
					offset = Rtcm.write_uint_L(output, ((Number) target).longValue(), offset, rtcmField.length());
				else
					offset = Rtcm.write_uint(output, ((Number) target).intValue(), offset, rtcmField.length());
				break;
			case _int:
				if (target instanceof Long)
					offset = Rtcm.write_int_L(output, ((Number) target).longValue(), offset, rtcmField.length());
				else
					offset = Rtcm.write_int(output, ((Number) target).intValue(), offset, rtcmField.length());
				break;

			default:
				break;
			}	
		}
		return offset;
	}
	
	/**
	 * 将编码后的一个word数据(最多24bit)加上上一word的D29*、D30*和6bit汉明校验码，组成32bit的word值
	 * @param destBytes 编码后的字节数据，每个word占3个byte
	 * @param bytesOffset 当前word的序号
	 * @param bitOffset 当前word的有效bit数
	 * @param lastWords2Bit 上一word的D29*、D30*，既是输入（需要有初值），也是输出。
	 * @return 含校验位的word值
	 */
	public static int wrapToIntValue(byte[] destBytes, int bytesOffset, int bitOffset, boolean[] lastWords2Bit) {
		int realByte = 0;
		int currBytesOffset = bytesOffset * 3;
		
		//整理从currBytesOffset开始的有效整字节数据
		int remainBits = bitOffset;
		// Whole bytes of the current word are packed first. For example, bitOffset 24 packs three
		// bytes and leaves remainBits at 0.
		for (; remainBits >= 8; remainBits -= 8, currBytesOffset++) {
			realByte = realByte << 8 | destBytes[currBytesOffset] & 0xff;
		}

		if (remainBits > 0) {
			realByte = realByte << remainBits | destBytes[currBytesOffset] & 0xff;
		}

		// 不足24bit时低位补0
		realByte <<= (24 - bitOffset);

		// 左移6bit，留出汉明校验位
		realByte <<= 6;

		// 最高2bit为上一word的D29*、D30*
		realByte |= lastWords2Bit[0] ? 0x80000000 : 0;
		realByte |= lastWords2Bit[1] ? 0x40000000 : 0;
		// currBytesOffset is reused here to hold the six parity bits, which are computed before
		// the data bits are inverted.
		currBytesOffset = getRtcm23Parity(realByte);
		realByte |= currBytesOffset;
		// D30*为1时反转数据位
		if ((realByte & 0x40000000) != 0)
			realByte = realByte ^ 0x3fffffc0;

		// 保存本word的D29、D30，计算下一个时使用
		lastWords2Bit[0] = ((realByte & 0x02) != 0);
		lastWords2Bit[1] = ((realByte & 0x01) != 0);

		return realByte;
	}

	/**
	 * 将一个word值整理成RTCM 2.3的5个bytes，每个byte含6个有效bit，高2bit为01
	 * @param realByte word值
	 * @return 5个byte
	 */
	private static byte[] wrapToOneWordBytes(int realByte) {
		byte[] bytes = new byte[5];
		byte b;
		// This is the inverse of getWordValue. bytes[4] takes word bits 0..5 with word bit 0
		// placed at byte bit 5, and bytes[0] takes bits 24..29. Bits above 29 are dropped.
		for (int i = 4; i >= 0; i--) {
			b = 0;
			for (int j = 0; j < 6; j++) {
				b <<= 1;
				b |= (realByte & 0x01);
				realByte >>= 1;
			}
			b |= 0x40;
			bytes[i] = b;
		}

		return bytes;
	}

	public Header getHeader() {
		return this.header;
	}

	@Override
	public final int getMessageId() {
		return header.getMessageId();
	}

	public final void load(byte[] bytes) {
		load(bytes, 0);
	}

	public final void load(byte[] bytes, int offset) {
		boolean success = loadMessageHeader(bytes, offset, header);
		// Scans forward one byte at a time until a header decodes. The scan stops once fewer than
		// ten bytes, two five-byte words, remain past offset.
		while (success == false && offset <= (bytes.length - 10)) {
			success = loadMessageHeader(bytes, ++offset, header);
		}

		if (!success)
			throw new IllegalArgumentException("[RtcmBase23] failed to load bytes for that the header is not"
					+ " successfully decoded. bytes: " + Rtcm.toBinaryString(bytes));

		boolean[] lastWords2Bit = new boolean[2];
		System.arraycopy(header.lastWords2Bit, 0, lastWords2Bit, 0, lastWords2Bit.length);
		// offset为消息头的起始位置，从这里开始依次解码所有word
		ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
		int totalWordsCount = 0, wordsCount = 0;
		byte[] wordBytes = new byte[5];
		// totalWordsCount stays 0 until the second word is decoded. The loop also ends when fewer
		// than five data bytes remain.
		while (totalWordsCount == 0 || wordsCount < totalWordsCount) {
			byte b;
			int index = 0;
			for (int i = offset; i < bytes.length; i++) {
				b = bytes[i];
				if ((b & 0xc0) == 0x40) {
					wordBytes[index] = b;
					index++;
				}

				if (index >= 5)
					break;
			}

			if (index < 5) {
				// byte[]剩余不足一个Word数据，可能已结束
				break;
			} else {
				byte[] destBytes;
				int word = getWordValue(wordBytes);
				word |= lastWords2Bit[0] ? 0x80000000 : 0;
				word |= lastWords2Bit[1] ? 0x40000000 : 0;
				// If parity fails, the scan slides one byte forward and tries again; on success it
				// moves past the five bytes.
				if ((destBytes = decodeWord(word)) != null) {
					buffer.put(destBytes);
					wordsCount++;
					offset += 5;
					// The total is the data-word count plus the two header words. For example, a
					// count of 3 gives 5 words, or 15 packed bytes.
					if (wordsCount == 2)
						totalWordsCount += (((destBytes[2] & 0xff) >> 3) + 2);

					// word still holds the received bits (decodeWord inverts only its own copy),
					// so the received D30 and D29 carry into the next word.
					lastWords2Bit[1] = ((word & 0x01) != 0);
					lastWords2Bit[0] = ((word & 0x02) != 0);
				}else {
					offset++;
				}
			}
		}

		// A mismatch here means the input ran out before all announced words decoded.
		if (wordsCount != totalWordsCount) {
			throw new IllegalArgumentException("[RtcmBase23] failed to load bytes for that the body is not "
					+ "successfully decoded. bytes: " + Rtcm.toBinaryString(bytes));
		}

		byte[] destBytes = new byte[buffer.position()];
		System.arraycopy(buffer.array(), 0, destBytes, 0, buffer.position());
		// decode reads the packed words from bit 0. It refills the header, including preamble and
		// z-count, which loadMessageHeader did not set.
		decode(new Rtcm.ByteArrayWithOffset(destBytes, 0));
	}

	@Override
	public final void setMessageId(int messageId) {
		header.setMessageId(messageId);
	}

	@Override
	public final byte[] toBytes() {
		boolean[] lastWords2Bit = new boolean[2];
		System.arraycopy(header.lastWords2Bit, 0, lastWords2Bit, 0, lastWords2Bit.length);
		return toBytes(lastWords2Bit);
	}

	public final byte[] toBytes(boolean[] lastWords2Bit) {
		Rtcm.ByteArrayWithOffset data = encode();
		int wordCount = data.array.length / 3 + (data.array.length % 3 == 0 ? 0 : 1);
		ByteBuffer buffer = ByteBuffer.allocate(wordCount * 5);

		// 需要输出的word总数，每个word含3个byte数据
		int totalWordCount = (data.array.length + 2) / 3;
		header.setDataWords(totalWordCount - 2);
		// 第6个byte的高5bit为数据word个数，低3bit保留
		data.array[5] = (byte) ((data.array[5] & 0x07) | ((totalWordCount - 2) << 3 & 0xf8));

		int bitsCount = 0, wordIndex = 0;
		while (wordIndex < totalWordCount) {
			// 最后一个word只取剩余的bit
			bitsCount = wordIndex != totalWordCount - 1 ? 24 : data.offset - wordIndex * 3 * 8;
			// wrapToIntValue updates lastWords2Bit on each call, linking each word to the one
			// before it.
			int realWord = wrapToIntValue(data.array, wordIndex, bitsCount, lastWords2Bit);
			buffer.put(wrapToOneWordBytes(realWord));
			wordIndex++;
		}

		return buffer.array();
	}

	/**
	 * 消息头结构体对象。
	 * 
	 */
	public static class Header implements Rtcm23ComplexField {

		private static final long serialVersionUID = 1L;

		/** 上一word的D29*、D30*，参与下一word的解码，长度为2 */
		public final boolean[] lastWords2Bit = new boolean[2];

		/**
		 * The annotated lengths 8+6+10+13+3+5+3 add up to 48 bits, which fill the two 24-bit
		 * header words exactly. lastWords2Bit has no annotation and is never encoded.
		 */
		@Rtcm23Field(index = 1, type = Rtcm23Field.DataType._uint, length = 8)
		public int preamble = RTCM2PREAMB;
		@Rtcm23Field(index = 2, type = Rtcm23Field.DataType._uint, length = 6)
		public int messageId;
		@Rtcm23Field(index = 3, type = Rtcm23Field.DataType._uint, length = 10)
		public int stationId;
		/** 分辨率0.6， 单位：秒 */
		@Rtcm23Field(index = 4, type = Rtcm23Field.DataType._uint, length = 13)
		@Rtcm23NumbericField(scale = 0.6, unit = "sec")
		public int zCount;
		/** 序列号 */
		@Rtcm23Field(index = 5, type = Rtcm23Field.DataType._uint, length = 3)
		public int sequenceNo;
		/** 数据word个数，不包括两个头word */
		@Rtcm23Field(index = 6, type = Rtcm23Field.DataType._uint, length = 5)
		public int dataWords;
		@Rtcm23Field(index = 7, type = Rtcm23Field.DataType._uint, length = 3)
		public int stationHealth;

		public int getDataWords() {
			return dataWords;
		}

		public boolean[] getLastWords2Bit() {
			return lastWords2Bit;
		}

		private void setDataWords(int dataWords) {
			this.dataWords = dataWords;
		}

		public int getMessageId() {
			return messageId;
		}

		public int getPreamble() {
			return preamble;
		}

		public int getSequenceNo() {
			return sequenceNo;
		}

		public int getStationHealth() {
			return stationHealth;
		}

		public int getStationId() {
			return stationId;
		}

		public int getzCount() {
			return zCount;
		}

		public void setMessageId(int messageId) {
			this.messageId = messageId;
		}

		public void setSequenceNo(int sequenceNo) {
			this.sequenceNo = sequenceNo;
		}

		public void setStationHealth(int stationHealth) {
			this.stationHealth = stationHealth;
		}

		public void setStationId(int stationId) {
			this.stationId = stationId;
		}

		public void setzCount(int zCount) {
			this.zCount = zCount;
		}
	}

}

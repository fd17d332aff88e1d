/*
 * Packs and unpacks values at any bit position, most significant bit first. Reads take a
 * ByteArrayWithOffset whose offset is a bit cursor. readBitToByteArray advances that cursor by the
 * field width and returns the bits as left-aligned bytes, which readUnsignedInt, readSignedInt, a
 * boolean expansion or a String decode then turn into the result. Writes append to a ByteBuffer
 * through copyByte, and each takes and returns the bit offset inside the last byte written, so
 * consecutive writes to one buffer must chain that returned offset and leave the buffer position
 * alone in between. Two signed layouts exist: two's complement (read_int) and a sign bit followed
 * by a magnitude (read_intS, write_intS).
 */
package com.melvelia.gnss.common.util;

import com.melvelia.gnss.common.ByteArrayWithOffset;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * 位读写工具类
 *
 */
public class BitUtil {

    /**
     * read_char8 decodes with this one-byte-per-character set, so each 8 bits read become exactly
     * one char.
     */
    public static final transient Charset CHARSET_CHAR8 = Charset.forName("ISO-8859-1");
    public static final transient Charset CHARSET_UTF8 = Charset.forName("UTF-8");

    /** 字节掩码 */
    protected static final transient int[] BYTE_MASK = {0x00, 0x01, 0x03, 0x07, 0x0f, 0x1f, 0x3f, 0x7f, 0xff};

    /**
     * Returns the eight bits of b with the most significant first, so bits((byte) 2) is true only
     * at index 6.
     */
    public static boolean[] bits(byte b) {

        return new boolean[]{
            (b & 128) != 0,
            (b & 64) != 0,
            (b & 32) != 0,
            (b & 16) != 0,
            (b & 8) != 0,
            (b & 4) != 0,
            (b & 2) != 0,
            (b & 1) != 0
        };
    }

    /**
     * Concatenates the per-byte arrays in input order; the result always has 8 * bytes.length
     * entries, and an empty input gives an empty result.
     */
    public static boolean[] bits(byte[] bytes) {
        boolean[] bools = new boolean[bytes.length * 8];

        int i = 0;

        for (byte b : bytes) {
            boolean[] bi = bits(b);
            for (boolean bij : bi) {
                bools[i] = bij;
                i++;
            }
        }

        return bools;
    }

    /**
     * 复制八位以内
     * @param dst 目标缓冲区
     * @param src 要复制的字节（有效位左对齐）
     * @param offset 目标缓冲区最后一个字节内的位偏移 （offset 最大值为7）
     * @param BIT_SIZE 要复制的位数
     * @return 复制后的位偏移
     */
    public static int copyByte(ByteBuffer dst, byte src, int offset, int BIT_SIZE) {
        // 1. 截断 src 值
        int input = ((int) src & 0xff) & (BYTE_MASK[8 - BIT_SIZE] ^ 0xff);
        // 2. 复制 数字组装
        // 2.先复制offset前的数据 (不需要复制)
        // 2.复制offset后的数据
        if (offset == 0) {
            // A zero offset means no byte is partly filled, so the masked bits start a fresh byte
            // whose unused low bits are zero; later calls rely on that when they OR into it. A
            // full 8-bit write brings the offset back to 0.
            dst.put((byte) input);
            offset = (BIT_SIZE + offset) % 8;
        } else {
            // The byte just before position is the partly filled one, so position must not have
            // moved since the call that returned this offset.
            int readAfterPutPosition = (dst.position() - 1);
            int positionIndex = BIT_SIZE + offset;
            int byteOriginInt = ((int) dst.get(readAfterPutPosition) & 0xff);
            if (positionIndex <= 8) {
                // Fits in the current byte: the bits are right-aligned, then shifted up to sit
                // just after offset. E.g. 3 bits 101 at offset 2: 0xA0 >> 5 = 5, << 3 = 0x28,
                // filling bits 2 to 4 and returning offset 5.
                byte inputByte = (byte) ((byteOriginInt) | (input >> (8 - BIT_SIZE) << (8 - BIT_SIZE - offset)));
                dst.put(readAfterPutPosition, inputByte);
                offset = positionIndex % 8;
            } else {
                // 2.1 offset后的首部数据为源操作数 offset 前的数据
                dst.put(readAfterPutPosition, (byte) (input >> offset | byteOriginInt));
                // 2.2 offset后的剩余数据为 源操作数 offset后的数据
                offset = (BIT_SIZE + offset) % 8;
                // The bits that did not fit go left-aligned into a new byte; the byte cast drops
                // those already placed. E.g. 6 bits 110110 at offset 5: the old byte takes 110,
                // this byte gets 11000000, and the returned offset is 3.
                byte srcData2 = (byte) ((input >> (8 - BIT_SIZE)) << (8 - offset));
                dst.put(srcData2);
            }
        }
        return offset;
    }

    /**
     * 复制字节
     * @param dst 目标缓冲区
     * @param src 源字节
     * @param offset 位偏移
     * @param data_sizes 要复制的位数
     * @return 复制后的位偏移
     */
    public static int copyBytes(ByteBuffer dst, byte[] src, int offset, int data_sizes) {
        // Takes up to 8 bits from each source byte in order. E.g. data_sizes 12 over two bytes
        // copies all of the first byte and the top 4 bits of the second. The loop stops once
        // data_sizes is used up, and it also ends with the source array, so requested bits beyond
        // src are not written.
        for (byte srcByte : src) {
            int offsetNext = data_sizes > 8 ? 8 : data_sizes;
            if (offsetNext > 0) {
                offset = copyByte(dst, srcByte, offset, offsetNext);
                data_sizes -= offsetNext;
            } else {
                break;
            }
        }
        return offset;
    }

    /**
     * Lists the low bits of in, most significant first, as 0 or 1. Shifting left by 32 - bits
     * moves the bit being checked into the sign position, so a negative result means it is set.
     * E.g. in 5 with bits 3 gives [1, 0, 1].
     */
    public static int[] getInBitLeft2Right(int in, int bits) {
        int[] bitString = new int[bits];
        for (int i = 0; bits > 0; bits--,i++) {
            if ( (in << (32 - bits)) < 0) {
                bitString[i] = 1;
            }
        }
        return bitString;
    }

    /**
     * Same scheme as getInBitLeft2Right, with the bit under test moved into the 64-bit sign
     * position.
     */
    public static int[] getLongBitLeft2Right(long in, int bits) {
        int[] bitString = new int[bits];

        for (int i = 0; bits > 0; bits--,i++) {
            if ( (in << (64 - bits)) < 0) {
                bitString[i] = 1;
            }
        }

        return bitString;
    }

    /**
     * boolean []  转 int
     */
    public static int[] gitBooleansLeft2Right(boolean[] input) {
        int[] bitString = new int[input.length];
        for (int i = 0; i < input.length; i++) {
            if (input[i]) {
                bitString[i] = 1;
            }
        }

        return bitString;
    }

    /**
     * Prints the eight bits of 2, most significant first, with no separators.
     */
    public static void main(String[] args) {

        boolean[] bits = bits((byte) 2);

        for (boolean bit : bits) {
            System.out.print(bit);
        }

    }

    /**
     * 读取 起始数字在源操作数的offset偏移值 以及 读取字节长度
     *
     * @param posOffset 从第几位开始读取
     * @param readLength    读取几位数据
     */
    private static byte readBitToByte(byte[] orgByteArray, int readAfterGetPosition, int posOffset, int readLength) {
        // Returns readLength bits (1 to 8), starting at bit posOffset of the given byte,
        // right-aligned in the result.
        int v = 0;
        // 1.取目标数字
        int origVal = (int) orgByteArray[readAfterGetPosition] & 0xff;
        // 1.1. 组装的目标数字 是否在一个字节内
        if ((posOffset + readLength) <= 8) {
            // The field fits in one byte: drop the bits after it, then mask to its width.
            int opVal = origVal >> (8 - posOffset - readLength);
            v = opVal & BYTE_MASK[readLength];
        }
        // 1.2 组装的目标数字 是否超过一个字节
        else {
            // 1. 取源数字在offset以后的值
            int byteExtractionBefore = origVal & BYTE_MASK[8 - posOffset];
            // Number of bits taken from the next byte, which must exist. E.g. posOffset 6 and
            // readLength 4: the low 2 bits of this byte are shifted up by 2 and joined with the
            // top 2 bits of the next byte.
            int lengthIndex = (readLength + posOffset) % 8;
            // 2. 取下一个字节
            int byteorgNext = (int) orgByteArray[readAfterGetPosition + 1] & 0xff;
            // 3. 取溢出的那一截数字
            int byteExtractionNext = byteorgNext & (BYTE_MASK[8 - lengthIndex] ^ 0xff);
            // 2. 组装数字
            v = (byteExtractionBefore << lengthIndex) | (byteExtractionNext >> (8 - lengthIndex));
        }
        return (byte) v;
    }

    /**
     * 读取 offset后的 source_Size Bit的二进制数据
     *
     * @param byteAry_Info   源操作数
     * @param source_Size    读取的位数
     * @return byteAry_Output  输出结果
     */
    private static byte[] readBitToByteArray(ByteArrayWithOffset byteAry_Info, int source_Size) {
        byte[] calcInfo = byteAry_Info.array;
        int calcInfoOffset = byteAry_Info.offset;
        // The cursor moves past the field before any bit is read, so every read_ method consumes
        // its width and the next call starts right after it.
        byteAry_Info.offset += source_Size;
        int readAfterGetPosition = calcInfoOffset / 8;
        int posOffset = calcInfoOffset % 8;
        // 1.获取处理值需要数据
        byte[] byteAry_Output = new byte[(source_Size % 8 == 0) ? source_Size / 8 : (source_Size / 8) + 1];
        // Each pass fills one output byte with at most 8 bits. E.g. cursor 5 and size 11: bits 5
        // to 12 fill the first byte, bits 13 to 15 fill the top of the second, and the cursor ends
        // at 16.
        for (int i = 0; source_Size > 0; i++) {
            //步骤1 .获取处理 8位 以内数字
            int recordBitCount = (source_Size >= 8 ? 8 : source_Size);
            // 1.1 复制1字节 数字
            byteAry_Output[i] = readBitToByte(calcInfo, readAfterGetPosition, posOffset, recordBitCount);
            if (recordBitCount < 8) {
                //输出结果左对齐, 低位（右边）补0
                byteAry_Output[i] = (byte) ((byteAry_Output[i] & 0xff) << (8 - recordBitCount));
            }
            // 1.3 步骤2偏移增量比大于8位补需要重新计算读取 循环读取数
            int posOffsetNext = posOffset + recordBitCount;
            // Crossing the byte boundary moves to the next source byte, and the remainder becomes
            // the bit position inside it.
            if (posOffsetNext >= 8) {
                readAfterGetPosition++;
            }
            posOffset = posOffsetNext % 8;
            // 1.4 取值数量增量比大于8位补需要循环读取数
            source_Size -= recordBitCount;
        }
        return byteAry_Output;
    }

    /**
     * 读取二进制补码数字 第一位为 符号位
     *
     * @param calcResult 经过offset处理后的结果
     * @param BIT_SIZE   目标数字长度
     * @return 返回 有符号数字
     */
    private static int readSignedInt(byte[] calcResult, int BIT_SIZE) {
        // Sign-extends by moving the field's top bit into bit 31 and shifting back arithmetically.
        // E.g. 4 bits 1110 = 14 becomes -2. Width must be 1 to 32.
        int value = readUnsignedInt(calcResult, BIT_SIZE); //无符号数值
        int underflowMove = 32 - BIT_SIZE;                 //移位量
        return value << underflowMove >> underflowMove;    //符号扩展
    }

    private static long readSignedInt_L(byte[] calcResult, int BIT_SIZE) {
        // Same sign extension against bit 63, for widths up to 64.
        long value = readUnsignedInt_L(calcResult, BIT_SIZE); //无符号数值
        int underflowMove = 64 - BIT_SIZE;                 //移位量
        return value << underflowMove >> underflowMove;    //符号扩展
    }

    /***
     *   总体转换二进制 转10进制数字
     *
     *  输入字节小于8位 即输入的字节在处理前已经移位到最高位,故输入字节默认为[8,16,24,32]的倍数
     *
     * @param calcResult 经过offset处理后的结果
     * @param BIT_SIZE_SOURCE   目标数字长度
     * @return 返回无符号数字
     */

    // byte[] 默认为低位补0, 高字节在前
    private static int readUnsignedInt(byte[] calcResult, int BIT_SIZE_SOURCE) {
        // Joins left-aligned bytes, taking the top min(8, remaining) bits of each. E.g. bytes
        // 0xAB, 0xC0 with 12 bits: 0xAB, then 0xC0 masked with 0xF0 and shifted right 4 gives 0xC,
        // so the result is 0xABC. Widths are expected to be 32 or less for this int form.
        int inits = 0;
        // 1.字节内数据有效 数字需要移位
        for (byte calcResultItem : calcResult) {
            //a. 计算当前数字有效位数
            int BIT_SIZE = (BIT_SIZE_SOURCE <= 8) ? BIT_SIZE_SOURCE : 8;
            //b. 保存现有数据,字节保留到尾部有效数字,进行移位腾空间
            int valPos = inits << BIT_SIZE;
            //c. 1 取出有效字符 2.把数字移到字节的最右边(使计算时丢弃最右边的值)
            byte calcResultTmp = calcResultItem;
            // BYTE_MASK[8 - BIT_SIZE] ^ 0xff keeps only the top BIT_SIZE bits, clearing the
            // padding below them.
            calcResultTmp = (byte) (((int) (calcResultTmp) & 0xff) & (BYTE_MASK[8 - BIT_SIZE] ^ 0xff));
            calcResultTmp = (byte) (((int) (calcResultTmp) & 0xff) >> (8 - BIT_SIZE));
            //d. 为下一轮计算准备数据
            inits = valPos | ((int) (calcResultTmp) & 0xff);
            BIT_SIZE_SOURCE -= BIT_SIZE;
        }
        return inits;
    }

    private static long readUnsignedInt_L(byte[] calcResult, int BIT_SIZE_SOURCE) {
        // Long form of readUnsignedInt, for widths up to 64.
        long inits = 0;
        // 1.字节内数据有效 数字需要移位
        for (byte calcResultItem : calcResult) {
            //a. 计算当前数字有效位数
            int BIT_SIZE = (BIT_SIZE_SOURCE <= 8) ? BIT_SIZE_SOURCE : 8;
            //b. 保存现有数据,字节保留到尾部有效数字,进行移位腾空间
            long valPos = inits << BIT_SIZE;
            //c. 1 取出有效字符 2.把数字移到字节的最右边(使计算时丢弃最右边的值)
            byte calcResultTmp = calcResultItem;
            calcResultTmp = (byte) (((int) (calcResultTmp) & 0xff) & (BYTE_MASK[8 - BIT_SIZE] ^ 0xff));
            calcResultTmp = (byte) (((int) (calcResultTmp) & 0xff) >> (8 - BIT_SIZE));
            //d. 为下一轮计算准备数据
            inits = valPos | ((int) (calcResultTmp) & 0xff);
            BIT_SIZE_SOURCE -= BIT_SIZE;
        }
        return inits;
    }

    // 无符号整型
    public static int read_bit(ByteArrayWithOffset byteAry_Info, int source_Size) {
        // Reads the field as an unsigned number, exactly as read_uint.
        return read_uint(byteAry_Info, source_Size);
    }

    // BS 采用布尔类型
    public static boolean[] read_bit_BS(ByteArrayWithOffset byteAry_Info, int source_Size) {
        // Expands every bit of the padded bytes, then keeps only the first source_Size flags,
        // dropping the zero padding of the last byte.
        byte[] calcResult = readBitToByteArray(byteAry_Info, source_Size);
        // 1.转换成 boolean 数组
        boolean[] calcResult_Bool = bits(calcResult);
        // 2.剩下的数据丢弃
        boolean[] result = new boolean[source_Size];
        for (int i = 0; i < source_Size; i++) {
            result[i] = calcResult_Bool[i];
        }
        return result;
    }

    public static long read_bit_L(ByteArrayWithOffset byteAry_Info, int source_Size) {
        return read_uint_L(byteAry_Info, source_Size);
    }

    public static ByteArrayWithOffset read_byteArray(ByteArrayWithOffset byteAry_Info) {
        // Counts the bits from the cursor to the end of the array, and the read moves the cursor
        // to the end. That bit count goes into the returned object, and write_byteArray uses its
        // offset as the number of bits to copy, so a run that does not end on a byte boundary can
        // be written back.
        int byteCount = (byteAry_Info.array.length * 8) - byteAry_Info.offset;
        byte[] rs = readBitToByteArray(byteAry_Info, byteCount);
        return new ByteArrayWithOffset(rs, byteCount);
    }

    public static String read_char8(ByteArrayWithOffset byteAry_Info, int source_Char_size) {
        // Reads source_Char_size whole bytes, and ISO-8859-1 maps each byte to one char.
        byte[] rs = readBitToByteArray(byteAry_Info, source_Char_size * 8);
        return new String(rs, CHARSET_CHAR8);
    }

    // 有符号整型
    public static int read_int(ByteArrayWithOffset byteAry_Info, int source_Size) {
        // Two's complement field: e.g. 8 bits 0xFF read as -1.
        byte[] calcResult = readBitToByteArray(byteAry_Info, source_Size);
        return readSignedInt(calcResult, source_Size);
    }

    public static int read_intS(ByteArrayWithOffset byteAry_Info, int source_Size) {
        // Sign-magnitude field, read by two cursor-advancing reads: the first bit is the sign and
        // the next source_Size - 1 bits the magnitude. E.g. 4 bits 1011 give -3, and a set sign
        // with a zero magnitude gives 0.
        byte[] calcResultSign = readBitToByteArray(byteAry_Info, 1);
        // 1.符号位数字
        int signInt = readUnsignedInt(calcResultSign, 1);
        // 2.计算数字 全是有效数字 起始位为 0
        byte[] calcResultValue = readBitToByteArray(byteAry_Info, source_Size - 1);
        int value = readUnsignedInt(calcResultValue, source_Size - 1);
        return signInt == 0 ? value : -value;
    }

    public static long read_intS_L(ByteArrayWithOffset byteAry_Info, int source_Size) {
        // Long form of read_intS.
        byte[] calcResultSign = readBitToByteArray(byteAry_Info, 1);
        // 1.符号位数字
        int signInt = readUnsignedInt(calcResultSign, 1);
        // 2.计算数字 全是有效数字 起始位为 0
        byte[] calcResultValue = readBitToByteArray(byteAry_Info, source_Size - 1);
        long value = readUnsignedInt_L(calcResultValue, source_Size - 1);
        return signInt == 0 ? value : -value;
    }

    public static long read_int_L(ByteArrayWithOffset byteAry_Info, int source_Size) {
        byte[] calcResult = readBitToByteArray(byteAry_Info, source_Size);
        return readSignedInt_L(calcResult, source_Size);
    }

    // 无符号整型
    public static int read_uint(ByteArrayWithOffset byteAry_Info, int source_Size){
        byte[] calcResult = readBitToByteArray(byteAry_Info, source_Size);
        return readUnsignedInt(calcResult, source_Size);
    }
    
    // 无符号整型
    public static long read_uint_L(ByteArrayWithOffset byteAry_Info, int source_Size){
        byte[] calcResult = readBitToByteArray(byteAry_Info, source_Size);
        return readUnsignedInt_L(calcResult, source_Size);
    }

    public static String read_utf8(ByteArrayWithOffset byteAry_Info, int source_Char_size) {
        // source_Char_size counts bytes, not characters: that many bytes are read, then UTF-8
        // decoded, so multi-byte characters yield fewer chars.
        byte[] rs = readBitToByteArray(byteAry_Info, source_Char_size * 8);
        return new String(rs, CHARSET_UTF8);
    }

    /**
     * Packs size flags starting at offset into the top bits of one byte, first flag highest. size
     * must be at most 8, and the bits below it stay 0, which is the left-aligned form copyByte
     * expects.
     */
    public static byte toByte(boolean[] boolAry_Input, int offset, int size) {
        byte[] rs = new byte[1];
        int idx = 0;

        for(int i = offset; i < offset + size; i++) {
            if(boolAry_Input[i]) {
                rs[0] |= (128 >> idx);
            }
            idx ++;
        }
        return rs[0];
    }

    /**
     * Packs all flags eight per byte, most significant first; a final partial byte keeps zeros in
     * its unused low bits.
     */
    public static byte[] toBytes(boolean[] boolAry_Input) {
        int calcSize =      boolAry_Input.length % 8 == 0 ?
                boolAry_Input.length / 8 : (boolAry_Input.length / 8) + 1;
        byte[] rs = new byte[calcSize];
        for(int j = 0; j < rs.length; j++) {
            for(int i = 0; i < 8; i++) {
                int index = j * 8;
                // 最后一个字节可能不满8位
                if(index + i < boolAry_Input.length && boolAry_Input[index+i]) {
                    rs[j] |= (128 >> i);
                }
            }
        }
        return rs;
    }

    public static int write_bit(ByteBuffer dst, int src, int offset, int BIT_SIZE){
        return write_uint(dst, src, offset, BIT_SIZE);
    }

    public static int write_bit_BS(ByteBuffer dst, boolean[] src, int offset, int BIT_SIZE) {
        // Writes the flags in chunks of up to 8 through toByte and copyByte, chaining the returned
        // offset. E.g. 10 flags go out as 8 and then 2. BIT_SIZE must not exceed src.length.
        int data_sizes = BIT_SIZE;
        int i = 0;
        while (data_sizes > 0) {
            int offsetNext = data_sizes > 8 ? 8 : data_sizes;
            byte srcByte = toByte(src, i, offsetNext);
            offset = copyByte(dst,srcByte, offset, offsetNext);
            data_sizes -= offsetNext;
            i += offsetNext;
        }
        return offset;
    }

    public static int write_bit_L(ByteBuffer dst, long src, int offset, int BIT_SIZE) {
        return write_uint_L(dst, src, offset, BIT_SIZE);
    }

    public static int write_byteArray(ByteBuffer dst, ByteArrayWithOffset src, int offset) {
        // src.offset is read here as a bit count, as read_byteArray supplies it, not as a cursor.
        return copyBytes(dst, src.array, offset, src.offset);
    }

    public static int write_char(ByteBuffer dst, byte[] src, int offset) {
        // Copies every byte of src whole, 8 bits each, starting at offset.
        return copyBytes(dst, src, offset, src.length * 8);
    }

    public static int write_int(ByteBuffer dst, int src, int offset, int BIT_SIZE){
        // Two's complement needs no special case, because write_uint emits only the low BIT_SIZE
        // bits. E.g. -2 in 4 bits is written as 1110.
        return write_uint(dst, src, offset, BIT_SIZE);
    }

    public static int write_intS(ByteBuffer dst, int src, int offset, int BIT_SIZE){
        // Mirror of read_intS: writes the sign bit, then the magnitude in BIT_SIZE - 1 bits
        // starting at the offset the sign write returned.
        int signFlag = src >= 0 ? 0 : 1;
        int signInt = write_uint(dst, signFlag, offset, 1);
        int data_sizes = BIT_SIZE - 1;
        int value = Math.abs(src);
        offset = write_uint(dst, value, signInt, data_sizes);
        return offset;
    }

    public static int write_intS_L(ByteBuffer dst, long src, int offset, int BIT_SIZE){
        // Long form of write_intS; the sign flag itself is written with write_uint.
        int signFlag = src >= 0 ? 0 : 1;
        int signInt = write_uint(dst, signFlag, offset, 1);
        int data_sizes = BIT_SIZE - 1;
        long value = Math.abs(src);
        offset = write_uint_L(dst, value, signInt, data_sizes);
        return offset;
    }

    public static int write_int_L(ByteBuffer dst, long src, int offset, int BIT_SIZE){
        return write_uint_L(dst, src, offset, BIT_SIZE);
    }

    public static int write_uint(ByteBuffer dst, int src, int offset, int data_sizes){
        // Emits the value from its most significant chunk down, each chunk up to 8 bits and
        // left-aligned for copyByte. E.g. 0xABC in 12 bits: data_sizes drops to 4, so src >> 4
        // gives 0xAB, and then the last 4 bits, 0xC, go out as 0xC0.
        while(data_sizes > 0) {
            int offsetNext = data_sizes > 8 ? 8 : data_sizes;
            data_sizes -= offsetNext;
            int srcSh = (src >> data_sizes) & 0xff;
            int srcBitRight = srcSh & BYTE_MASK[offsetNext];
            // 有效位移到字节高位（左对齐）
            byte srcVl = (byte) (srcBitRight << (8 - offsetNext));
            offset = copyByte(dst, srcVl, offset, offsetNext);
        }
        return offset;
    }

    public static int write_uint_L(ByteBuffer dst, long src, int offset, int data_sizes) {
        // Long form of write_uint; the shift uses the full 64-bit value.
        while(data_sizes > 0) {
            int offsetNext = data_sizes > 8 ? 8 : data_sizes;
            data_sizes -= offsetNext;
            long srcSh = (src >> data_sizes) & 0xff;
            // 有效位移到字节高位（左对齐）
            int srcBitRight = (int) (srcSh & BYTE_MASK[offsetNext]);
            byte srcVl = (byte) (srcBitRight << (8 - offsetNext));
            offset = copyByte(dst, srcVl, offset, offsetNext);
        }
        return offset;
    }
}

/*
 * Reads and writes bit fields most significant bit first, with the same layout as BitUtil, but
 * only in integer forms. Reads go through readBitToByteArray, which advances the
 * ByteArrayWithOffset bit cursor by the field width and returns left-aligned bytes;
 * readUnsignedInt or readSignedInt then turn those bytes into a number. Writes go through
 * write_uint or write_uint_L, which cut the value into chunks of up to 8 bits and hand each to
 * copyByte together with px, the bit offset inside the buffer's last byte. Each writer returns the
 * new px, which must be passed to the next write on the same buffer.
 */
package com.melvelia.gnss.common.util;

import com.melvelia.gnss.common.ByteArrayWithOffset;

import java.nio.ByteBuffer;

/**
 * 字节工具类
 *
 */
public class BytesUtil {

    /** 字节掩码 */
    protected static final transient int[] BYTE_MASK = {0x00, 0x01, 0x03, 0x07, 0x0f, 0x1f, 0x3f, 0x7f, 0xff};

    /***
     *    * 位数据复制到ByteBuffer中
     *    * @param  dst  存储输出字节
     *    * @param  src  字节源（有效位左对齐）
     *    * @param  px  目标缓冲区最后一个字节内的位偏移 （px 最大值为7）
     *    * @param  data_sizes  复制多少位（8位以内）
     *    * @return 复制后的位偏移, 用在下一轮计算
     */
    public static int copyByte(ByteBuffer dst, byte src, int px, int data_sizes) {
        int px_Next = px;
        //a. 截断 src 值
        int src_vl = ((int) src & 0xff) & (BYTE_MASK[8 - data_sizes] ^ 0xff);
        //b.进行字节内存数据组装
        if (px_Next == 0) {
            // px 0 means no byte is pending, so the masked bits start a new byte with zero low
            // bits, which later ORs depend on.
            dst.put((byte) src_vl);
            px_Next = (data_sizes + px_Next) % 8;
        } else {
            //c.1 复制结果需要覆盖上一次 需要从put的位置开始读取 ( 上一个字节,不是从position开始, 需要减少一个字节 )
            int px_vl = ((int) dst.get(dst.position() - 1) & 0xff);
            //c.1 当前操作的字节内进行 数字拼接, 偏移offset为px前的数据,
            if (data_sizes + px_Next <= 8) {
                // E.g. 2 bits 11 at px 6: 0xC0 >> 6 = 3, shifted up by 0, fills bits 6 and 7, and
                // px becomes 0, so the next call starts a new byte.
                byte src_vl_zs = (byte) ((px_vl) | (src_vl >> (8 - data_sizes) << (8 - data_sizes - px_Next)));
                dst.put(dst.position() - 1, src_vl_zs);
                px_Next = (data_sizes + px_Next) % 8;
            }
            //d.当前源操作数长度不能在当前操作的字节内拼装完毕(超过8位,放到下一个字节拼接)
            else {
                //c.1 offset 前的数据首部拼接
                dst.put(dst.position() - 1, (byte) (src_vl >> px_Next | px_vl));
                //c.2 offset后的剩余数据为 源操作数 offset后的 剩余数据
                px_Next = (data_sizes + px_Next) % 8;
                // Leftover low bits move to the top of a fresh byte. E.g. 4 bits at px 6 put 2
                // bits in the old byte and 2 in this one, and px becomes 2.
                byte src_vl_slzs = (byte) (((src_vl) >> (8 - data_sizes)) << (8 - px_Next));
                dst.put(src_vl_slzs);
            }
        }
        return px_Next;
    }

    /**
     * 读取 起始数字在源操作数的offset偏移值 以及 读取字节长度
     *
     * @param OffsetDataPos 字节索引
     * @param Offset_Input 从第几位开始读取
     * @param BIT_SIZE    读取几位数据
     */
    private static byte readBitToByte(byte[] orgByteArray, int OffsetDataPos, int Offset_Input, int BIT_SIZE) {
        // Returns BIT_SIZE bits (1 to 8) from bit Offset_Input of byte OffsetDataPos,
        // right-aligned. A field that crosses into the next byte needs that byte to exist.
        int v = 0;
        // 1.取目标数字
        int tmpOrgByteArrayMLVal4 = (int) orgByteArray[OffsetDataPos] & 0xff;
        // 1.1. 组装的目标数字 是否在一个字节内
        if ((Offset_Input + BIT_SIZE) <= 8) {
            int opVal = tmpOrgByteArrayMLVal4 >> (8 - Offset_Input - BIT_SIZE);
            v = opVal & BYTE_MASK[BIT_SIZE];
        }
        // 1.2 组装的目标数字 是否超过一个字节
        else {
            // 1. 取源数字在offset以后的值
            int tmpOrgByteArrayMLVal = tmpOrgByteArrayMLVal4;
            int tmpOrgByteArrayMLVal2 = tmpOrgByteArrayMLVal & BYTE_MASK[8 - Offset_Input];
            // 2. 取下一个字节的高位
            int tmpOrgByteArrayMLVal3 = (int) orgByteArray[OffsetDataPos + 1] & 0xff;
            // Bits taken from the next byte. E.g. offset 5 with 6 bits: the 3 low bits here are
            // shifted up by 3 and joined with the next byte's top 3 bits.
            int tmpOrgByteArrayMLVal5 = (BIT_SIZE + Offset_Input) % 8;
            int tmpOrgByteArrayMIVal6 = tmpOrgByteArrayMLVal3 & (BYTE_MASK[8 - tmpOrgByteArrayMLVal5] ^ 0xff);
            // 2. 组装数字
            v = (tmpOrgByteArrayMLVal2 << tmpOrgByteArrayMLVal5) | (tmpOrgByteArrayMIVal6 >> (8 - tmpOrgByteArrayMLVal5));
        }
        return (byte) v;
    }

    /**
     * 读取 offset后的 source_Size Bit的二进制数据
     *
     * @param bai_CurIndex    源操作数
     * @param source_Size    读取的位数
     * @return byteAry_Output  输出结果
     */
    private static byte[] readBitToByteArray(ByteArrayWithOffset bai_CurIndex, int source_Size) {
        byte[] byteAry_Input = bai_CurIndex.array;
        int Offset_Input = bai_CurIndex.offset;
        // The cursor advances before reading, so successive read_ calls consume consecutive
        // fields.
        bai_CurIndex.offset += source_Size;
        int OffsetDPint = Offset_Input / 8;
        int Offset = Offset_Input % 8;
        // 1.获取处理值需要数据
        byte[] byteAry_Output = new byte[(source_Size % 8 == 0) ? source_Size / 8 : (source_Size / 8) + 1];
        // Each output byte holds up to 8 bits, left-aligned; a short final chunk is shifted up so
        // that its low bits are 0.
        for (int i = 0; source_Size > 0; i++) {
            //步骤1 .获取处理 8位 以内数字
            int DataPosOffset = (source_Size >= 8 ? 8 : source_Size);
            byte byteResults = readBitToByte(byteAry_Input, OffsetDPint, Offset, DataPosOffset);
            // 1.1 复制1字节 数字
            byteAry_Output[i] = byteResults;
            if (DataPosOffset < 8) {
                //输出结果左对齐, 低位（右边）补０
                byteAry_Output[i] = (byte) ((byteAry_Output[i] & 0xff) << (8 - DataPosOffset));
            }
            // 1.3 步骤2偏移增量比大于8位补需要重新计算读取 循环读取数
            int SourceOffset = DataPosOffset + Offset;
            if (SourceOffset >= 8) {
                OffsetDPint++;
            }
            Offset = SourceOffset % 8;
            // 1.4 取值数量增量比大于8位补需要循环读取数
            source_Size -= DataPosOffset;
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
        // Sign extension: e.g. 3 bits 101 = 5 is shifted to bit 31 and back, giving -3.
        int value = readUnsignedInt(calcResult, BIT_SIZE); //无符号数值
        int underflowMove = 32 - BIT_SIZE;                 //移位量
        return value << underflowMove >> underflowMove;    //符号扩展
    }

    private static long readSignedInt_L(byte[] calcResult, int BIT_SIZE) {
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
        // Joins the left-aligned bytes, taking the top min(8, remaining) bits of each. E.g. 0x12,
        // 0x30 with 12 bits: 0x12 << 4 joined with 0x3 gives 0x123.
        int inits = 0;
        // 1.字节内数据有效 数字需要移位
        for (byte calcResultItem : calcResult) {
            //a. 计算当前数字有效位数
            int BIT_SIZE = (BIT_SIZE_SOURCE <= 8) ? BIT_SIZE_SOURCE : 8;
            //b. 保存现有数据,字节保留到尾部有效数字,进行移位腾空间
            int valPos = inits << BIT_SIZE;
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

    // 有符号整型
    public static int read_int(ByteArrayWithOffset bai_CurIndex, int source_Size) {
        // Two's complement field: e.g. 8 bits 0x80 read as -128.
        byte[] calcResult = readBitToByteArray(bai_CurIndex, source_Size);
        return readSignedInt(calcResult, source_Size);
    }

    public static long read_int_L(ByteArrayWithOffset bai_CurIndex, int source_Size) {
        byte[] calcResult = readBitToByteArray(bai_CurIndex, source_Size);
        return readSignedInt_L(calcResult, source_Size);
    }

    // 无符号整型
    public static int read_uint(ByteArrayWithOffset bai_CurIndex, int source_Size){
        byte[] calcResult = readBitToByteArray(bai_CurIndex, source_Size);
        return readUnsignedInt(calcResult, source_Size);
    }

    // 无符号整型
    public static long read_uint_L(ByteArrayWithOffset bai_CurIndex, int source_Size){
        byte[] calcResult = readBitToByteArray(bai_CurIndex, source_Size);
        return readUnsignedInt_L(calcResult, source_Size);
    }

    public static int write_int(ByteBuffer dst, int src, int px, int data_sizes){
        // Writing two's complement reuses write_uint unchanged, because only the low data_sizes
        // bits of src are emitted.
        return write_uint(dst, src, px, data_sizes);
    }

    public static int write_int_L(ByteBuffer dst, long src, int px, int data_sizes){
        return write_uint_L(dst, src, px, data_sizes);
    }

    public static int write_uint(ByteBuffer dst, int src, int px, int data_sizes){
        // Most significant chunk first: data_sizes is lowered before the shift, so src >>
        // data_sizes exposes the next chunk. E.g. 10 bits of 0x2A5 write 0xA9, then the 2 bits 01
        // as 0x40.
        while(data_sizes > 0) {
            int px_Size = data_sizes > 8 ? 8 : data_sizes;
            data_sizes -= px_Size;
            int src_Sh = (src >> data_sizes) & 0xff;
            int src_BitRight = src_Sh & BYTE_MASK[px_Size];
            // 有效位移到字节高位（左对齐）
            byte src_vl = (byte) (src_BitRight << (8 - px_Size));
            px = copyByte(dst, src_vl, px, px_Size);
        }
        return px;
    }

    public static int write_uint_L(ByteBuffer dst, long src, int px, int data_sizes){
        // Long form of write_uint, shifting the full 64-bit value.
        while(data_sizes > 0) {
            int px_Size = data_sizes > 8 ? 8 : data_sizes;
            data_sizes -= px_Size;
            long src_Sh = (src >> data_sizes) & 0xff;
            // 有效位移到字节高位（左对齐）
            int src_BitRight = (int) (src_Sh & BYTE_MASK[px_Size]);
            byte src_vl = (byte) (src_BitRight << (8 - px_Size));
            px = copyByte(dst, src_vl, px, px_Size);
        }
        return px;
    }
}

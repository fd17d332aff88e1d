/*
 * Splits a byte buffer into RTCM 3 frames and turns each CRC-checked frame into a message object.
 * decode scans for the 0xD3 preamble, reads the 10-bit length and checks the CRC-24Q trailer. It
 * then passes the header-plus-payload bytes to buildRtcm, which picks a message class by the
 * 12-bit message number. decodeAll and decodeAll2Bytes call decode repeatedly on one
 * ByteArrayReader, skipping a byte whenever a call makes no progress.
 */
package com.melvelia.platform.rtcm;

import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;
import com.melvelia.gnss.common.rtcm.v3x.UnDecodedRtcm3X;
import com.melvelia.gnss.common.util.CRC24;
import com.melvelia.platform.logger.QXWZLogger;
import com.melvelia.platform.rtcm.reader.ByteArrayReader;
import com.melvelia.platform.spi.MessageFactory;

import java.util.ArrayList;
import java.util.List;

public final class Rtcm32Decoder {
	/**
	 * Three header bytes plus three CRC bytes make up the smallest span worth scanning.
	 */
	private static final int RTCM_MIN_LENGTH = 6;

	private static RtcmBase3X buildRtcm(byte[] block) {
		RtcmBase3X message = null;
		try {
			// Bit offset 24 skips the three-byte header, so the first 12 payload bits give the
			// message number.
			int messageId = Rtcm.read_uint(new Rtcm.ByteArrayWithOffset(block, 24), 12);
			message = MessageFactory.createRtcm3X(messageId);
			if (message == null) {
				// Numbers with no registered class are still returned, wrapped as an undecoded
				// message.
				message = new UnDecodedRtcm3X();
			}
			message.setMessageId(messageId);
			message.setDecodeTime(System.currentTimeMillis());
			message.decode(new Rtcm.ByteArrayWithOffset(block, 24));
		}catch (Exception e){
			QXWZLogger.w("QXWZSDK","buildRtcm error:"+e.getMessage());
			message = null;
		}
		return message;
	}

	public static RtcmBase3X decode(ByteArrayReader byteArrayReader) throws Exception {
        if (byteArrayReader.readableBytes() < RTCM_MIN_LENGTH) {
        	return null;
		}
        // Ensure the rtcm recognition is correct: search for the RTCM3 preamble (0xD3)
        boolean found = false;
        while (byteArrayReader.readableBytes() >= RTCM_MIN_LENGTH) {
            // Marking each candidate byte leaves the mark on the preamble once it is found, so
            // later reset calls return to the frame start.
            byteArrayReader.mark();
            int val = byteArrayReader.readByte() & 0xFF;
            if (val == 211){
                found = true;
                break;
            }
        }
        if (!found) {
        	return null;
        }
        int val = 0;
        if (byteArrayReader.readableBytes() < 2) {
            //last input
            byteArrayReader.reset();
            return null;
        } else {
            byte[] two_bytes = new byte[2];
            byteArrayReader.readBytes(two_bytes);
            // The 10-bit length follows six reserved bits in the two bytes after the preamble. For
            // the bytes 0x00 0x13 the length is 19.
            val = Rtcm.read_uint(new Rtcm.ByteArrayWithOffset(two_bytes, 6), 10);
            int messageLen = byteArrayReader.readableBytes();
            byteArrayReader.reset();
            // The buffer must hold the payload plus three CRC bytes after the header. A partial
            // frame returns null with the reader back at the preamble.
            if (messageLen < val+3) {
            	return null;
			}
            if (val <= 1){
                byteArrayReader.skipBytes(1);
                return null;
			}
            // For length 19, the CRC-checked span is 22 bytes (header and payload) and the whole
            // frame is 25 bytes.
            byte[] msg = new byte[val + 3];
            byteArrayReader.readBytes(msg);
            byte[] crc = new byte[3];
            byteArrayReader.readBytes(crc);
            if (CRC24.crc24q(msg)!=Rtcm.read_uint(new Rtcm.ByteArrayWithOffset(crc, 0), 24)){
                // On a CRC mismatch only the preamble byte is dropped, so a real frame starting
                // inside this span can still be found.
                byteArrayReader.reset();
                byteArrayReader.skipBytes(1);
            }else{
              return buildRtcm(msg);
            }
        }
        return null;
	}

	public static List<RtcmBase3X> decodeAll(byte[] bytes) throws Exception {
		ByteArrayReader byteArrayReader = new ByteArrayReader(bytes );
		List<RtcmBase3X> list = new ArrayList<>();
		for (;;){
			try{
				for (;;){
					int position = byteArrayReader.readableBytes();
					RtcmBase3X t = decode(byteArrayReader);
					if (t!=null) {
						list.add(t);
					}
					// No progress happens when decode resets to a partial frame. Skipping one byte
					// moves the scan past that preamble.
					if (byteArrayReader.readableBytes() == position) {
						if (position < RTCM_MIN_LENGTH) {
							break;
						}
						byteArrayReader.skipBytes(1);
					}
				}
				return list;
			}catch (Exception e){
				// After an exception, the inner loop restarts from wherever the reader stopped.
				QXWZLogger.w("QXWZSDK","decodeAll error:"+e.getMessage());
			}
		}
	}

	public static List<byte[]> decodeAll2Bytes(byte[] bytes) throws Exception {
		ByteArrayReader byteArrayReader = new ByteArrayReader(bytes );
		List<byte[]> list = new ArrayList<>();
		for (;;){
			try{
				for (;;){
					int position = byteArrayReader.readableBytes();
					RtcmBase3X t = decode(byteArrayReader);
					if (t!=null) {
						// Each message is re-encoded with toBytes instead of being kept as the
						// object.
						list.add(t.toBytes());
					}
					if (byteArrayReader.readableBytes() == position) {
						if (position < RTCM_MIN_LENGTH) {
							break;
						}
						byteArrayReader.skipBytes(1);
					}
				}
				return list;
			}catch (Exception e){
				QXWZLogger.w("QXWZSDK","decodeAll2Bytes error:"+e.getMessage());
			}
		}
	}
}

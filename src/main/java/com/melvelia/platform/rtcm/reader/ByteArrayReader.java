package com.melvelia.platform.rtcm.reader;

public final class ByteArrayReader {
	private final byte[] buffer;
	private int mark;
	private int pos;

	public ByteArrayReader(byte[] bytes) {
        this.buffer = bytes;
        this.pos = 0;
        this.mark = 0;
    }

    /**
     * Mark current read position
     */
    public void mark() {
        this.mark = this.pos;
    }

    public int position() {
        return this.pos;
    }

    /**
     * Read a byte value
     */
    public byte readByte() {
        return this.buffer[this.pos++];
    }

    /**
     * Read bytes
     */
    public void readBytes(byte[] byteArray) {
        System.arraycopy(this.buffer, this.pos, byteArray, 0, byteArray.length);
        this.pos += byteArray.length;
    }

    /**
     * Get remain bytes
     */
    public int readableBytes() {
        return this.buffer.length - this.pos;
    }

    /**
     * Reset read position
     */
    public void reset() {
        this.pos = this.mark;
    }

    /**
     * Skip bytes from current read position
     */
    public void skipBytes(int count) {
        this.pos += count;
    }

}

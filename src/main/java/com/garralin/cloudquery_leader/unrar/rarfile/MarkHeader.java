/*
 * Mark block of a RAR archive built from an already parsed base block; isSignature re-packs its
 * header fields into seven bytes and compares them with two fixed signatures, recording in
 * oldFormat which one matched, while isValid checks the same fields directly against fixed values.
 */
package com.garralin.cloudquery_leader.unrar.rarfile;

import com.github.junrar.io.Raw;
import com.github.junrar.rarfile.BaseBlock;
import com.github.junrar.rarfile.UnrarHeadertype;

public class MarkHeader extends BaseBlock {
  /**
   * Only isSignature sets it, so it reads false until that has been called.
   */
  private boolean oldFormat = false;

  public MarkHeader(BaseBlock bb) {
    super(bb);
  }

  public boolean isOldFormat() {
    return oldFormat;
  }

  public boolean isSignature() {
    final byte[] mh = new byte[7];

    // Layout: CRC at bytes 0-1, type at 2, flags at 3-4, size at 5-6, with the shorts
    // little-endian.
    Raw.writeShortLittleEndian(mh, 0, headCRC);
    mh[2] = headerType;
    Raw.writeShortLittleEndian(mh, 3, flags);
    Raw.writeShortLittleEndian(mh, 5, headerSize);

    if ((mh[0] == 0x52) && (mh[1] == 0x45) && (mh[2] == 0x7e) && (mh[3] == 0x5e)) {
      this.oldFormat = true;
      return true;
    } else if ((mh[0] == 0x52)
        && (mh[1] == 0x61)
        && (mh[2] == 0x72)
        && (mh[3] == 0x21)
        && (mh[4] == 0x1a)
        && (mh[5] == 0x07)
        && (mh[6] == 0x00)) {
      this.oldFormat = false;
      return true;
    }
    return false;
  }

  public boolean isValid() {
    // These values, written little-endian, equal bytes 0-1, 3-4 and 5-6 of the second signature in
    // isSignature.
    if (this.getHeadCRC() != 0x6152) {
      return false;
    }

    if (this.getHeaderType() != UnrarHeadertype.MarkHeader) {
      return false;
    }

    if (this.getFlags() != 0x1a21) {
      return false;
    }

    return this.getHeaderSize() == 7;
  }

  @Override
  public void print() {
    super.print();
    System.out.print("valid: " + this.isValid());
  }
}

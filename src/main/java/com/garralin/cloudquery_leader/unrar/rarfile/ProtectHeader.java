/*
 * Protection block header that reads four values from an eight-byte body after the base block
 * header: version at byte 0, recSectors at bytes 1-2 and totalBlocks at 3-6 as little-endian, and
 * mark at byte 7.
 */
package com.garralin.cloudquery_leader.unrar.rarfile;

import com.github.junrar.io.Raw;
import com.github.junrar.rarfile.BlockHeader;

public class ProtectHeader extends BlockHeader {
  public static final int protectHeaderSize = 8;

  private byte mark;
  private byte version;
  private final short recSectors;
  private final int totalBlocks;

  public ProtectHeader(BlockHeader bh, byte[] protectHeader) {
    super(bh);

    // version starts at 0, so the OR just stores the byte; the array must hold at least
    // protectHeaderSize bytes.
    this.version |= protectHeader[0] & 0xFF;

    this.recSectors = Raw.readShortLittleEndian(protectHeader, 1);
    this.totalBlocks = Raw.readIntLittleEndian(protectHeader, 3);

    this.mark |= protectHeader[7] & 0xFF;
  }

  public byte getMark() {
    return mark;
  }

  public short getRecSectors() {
    return recSectors;
  }

  public int getTotalBlocks() {
    return totalBlocks;
  }

  public byte getVersion() {
    return version;
  }
}

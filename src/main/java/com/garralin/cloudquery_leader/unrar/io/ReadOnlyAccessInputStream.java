/*
 * InputStream over the byte range from startPos up to endPos (exclusive) of a shared seekable
 * channel; the constructor seeks the channel to startPos and curPos then tracks progress on its
 * own, so the channel must not be moved by other code while this stream is read.
 */
package com.garralin.cloudquery_leader.unrar.io;

import com.github.junrar.io.SeekableReadOnlyByteChannel;

import java.io.IOException;
import java.io.InputStream;

public class ReadOnlyAccessInputStream extends InputStream {
  private final SeekableReadOnlyByteChannel file;
  private final long endPos;
  private final long startPos;
  private long curPos;

  public ReadOnlyAccessInputStream(SeekableReadOnlyByteChannel file, long startPos, long endPos)
      throws IOException {
    this.file = file;
    this.startPos = startPos;
    this.curPos = startPos;
    this.endPos = endPos;

    file.setPosition(startPos);
  }

  @Override
  public int read() throws IOException {
    // Reaching endPos reports end of stream even if the channel has more bytes.
    if (this.curPos == this.endPos) {
      return -1;
    }

    final int val = this.file.read();
    ++this.curPos;
    return val;
  }

  @Override
  public int read(byte[] b) throws IOException {
    return this.read(b, 0, b.length);
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    if (len == 0) {
      return 0;
    }
    if (this.curPos == this.endPos) {
      return -1;
    }

    // Reads are clamped to what is left: with 10 bytes remaining, a request for 4096 reads at most
    // 10.
    len = (int) Math.min(len, this.endPos - this.curPos);
    final int ret = this.file.read(b,off, len);
    this.curPos += ret;
    return ret;
  }
}

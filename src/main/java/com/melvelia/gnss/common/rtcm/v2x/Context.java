/*
 * Keeps a mutable long word and an int sequence number, starting at 0 and -1, behind plain getters
 * and setters.
 */
package com.melvelia.gnss.common.rtcm.v2x;

public class Context {

    private long word = 0;
    private int seqNo = -1;

    public int getSeqNo() {
        return seqNo;
    }

    public long getWord() {
        return word;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public void setWord(long word) {
        this.word = word;
    }
}

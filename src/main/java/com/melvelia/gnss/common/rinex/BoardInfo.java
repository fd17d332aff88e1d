/*
 * Describes one board by name, with four Short values named per system and four Byte values. All
 * of these are boxed and so may be null. The constructor takes all nine values in field order, and
 * the setters can change any of them afterwards. Unlike the Baseband types in this package, it
 * does not implement Serializable.
 */
package com.melvelia.gnss.common.rinex;

public class BoardInfo {
    /**
     * The fields are package-private, so code in com.melvelia.gnss.common.rinex can read or change
     * them without the accessors.
     */
    String name;
    Short boardGPSSVN;
    Short boardGLOSVN;
    Short boardGALSVN;
    Short boardBDSSVN;

    Byte board1;
    Byte board2;
    Byte board3;
    Byte board4;

    /**
     * Assigns each argument unchanged, so null is accepted for any of them, and a caller that
     * later unboxes such a value gets a NullPointerException.
     */
    public BoardInfo(String name, Short boardGPSSVN, Short boardGLOSVN, Short boardGALSVN,
        Short boardBDSSVN, Byte board1, Byte board2, Byte board3, Byte board4) {
        this.name = name;
        this.boardGPSSVN = boardGPSSVN;
        this.boardGLOSVN = boardGLOSVN;
        this.boardGALSVN = boardGALSVN;
        this.boardBDSSVN = boardBDSSVN;
        this.board1 = board1;
        this.board2 = board2;
        this.board3 = board3;
        this.board4 = board4;
    }

    public Byte getBoard1() {
        return board1;
    }

    public Byte getBoard2() {
        return board2;
    }

    public Byte getBoard3() {
        return board3;
    }

    public Byte getBoard4() {
        return board4;
    }

    public Short getBoardBDSSVN() {
        return boardBDSSVN;
    }

    public Short getBoardGALSVN() {
        return boardGALSVN;
    }

    public Short getBoardGLOSVN() {
        return boardGLOSVN;
    }

    public Short getBoardGPSSVN() {
        return boardGPSSVN;
    }

    public String getName() {
        return name;
    }

    public void setBoard1(Byte board1) {
        this.board1 = board1;
    }

    public void setBoard2(Byte board2) {
        this.board2 = board2;
    }

    public void setBoard3(Byte board3) {
        this.board3 = board3;
    }

    public void setBoard4(Byte board4) {
        this.board4 = board4;
    }

    public void setBoardBDSSVN(Short boardBDSSVN) {
        this.boardBDSSVN = boardBDSSVN;
    }

    public void setBoardGALSVN(Short boardGALSVN) {
        this.boardGALSVN = boardGALSVN;
    }

    public void setBoardGLOSVN(Short boardGLOSVN) {
        this.boardGLOSVN = boardGLOSVN;
    }

    public void setBoardGPSSVN(Short boardGPSSVN) {
        this.boardGPSSVN = boardGPSSVN;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Prints the name in quotes and the other eight values as given, with null shown as null.
     */
    @Override
    public String toString() {
        return "BoardInfo{" + "name='" + name + '\'' + ", boardGPSSVN=" + boardGPSSVN
            + ", boardGLOSVN=" + boardGLOSVN + ", boardGALSVN=" + boardGALSVN + ", boardBDSSVN=" + boardBDSSVN
            + ", board1=" + board1 + ", board2=" + board2 + ", board3=" + board3 + ", board4=" + board4 + '}';
    }
}

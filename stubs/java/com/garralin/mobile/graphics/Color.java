// Stand-in for com.garralin.mobile.graphics.Color of the native map SDK (not available): an ARGB
// colour as Android packs it.
package com.garralin.mobile.graphics;

public class Color {
    private final int argb;

    public Color(int argb) {
        this.argb = argb;
    }

    public Color(short r, short g, short b, short a) {
        this.argb = (a & 0xff) << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
    }

    public int getARGB() {
        return argb;
    }

    public short getA() {
        return (short) (argb >>> 24);
    }

    public short getR() {
        return (short) (argb >> 16 & 0xff);
    }

    public short getG() {
        return (short) (argb >> 8 & 0xff);
    }

    public short getB() {
        return (short) (argb & 0xff);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color && ((Color) o).argb == argb;
    }

    @Override
    public int hashCode() {
        return argb;
    }
}

/*
 * Holds a reference frame as a type name plus an integer year, and parses text such as ITRF2014
 * into one. valueOf splits the input into a leading run of letters and a trailing run of digits.
 * It then maps the letters onto one of the known type constants and returns null for any text it
 * cannot split or match. Equality, hashing and toString all rest on the same concatenated
 * type-plus-year string.
 */
package com.melvelia.gnss.common.ssr;

import java.io.Serializable;

/**
 * Define Reference Frame.
 *
 */
public class ReferenceFrame implements Serializable {
    private static final long serialVersionUID = 3335831654830124139L;

    public static final String   REFERENCE_FRAME_OF_ITRF      = "ITRF";
    public static final String   REFERENCE_FRAME_OF_CGCS  = "CGCS";
    public static final String   REFERENCE_FRAME_OF_RESERVED2 = "RESERVED2";
    public static final String   REFERENCE_FRAME_OF_UDEF      = "UDEF";
    /**
     * Types that valueOf matches by exact name; RESERVED2 is absent here, so it is reached only
     * through the RESERVED branch.
     */
    public static final String[] REFERENCE_FRAMES             = {REFERENCE_FRAME_OF_ITRF,
                                                                 REFERENCE_FRAME_OF_CGCS, REFERENCE_FRAME_OF_UDEF};

    private String               type;
    private int                  year;

    public ReferenceFrame(String type, int year){
        this.type = type;
        this.year = year;
    }

    public static ReferenceFrame valueOf(String text) {
        StringBuffer b1 = new StringBuffer();
        StringBuffer b2 = new StringBuffer();
        // A null text throws NullPointerException here.
        char[] chars = text.toCharArray();
        int state = 0;// 0: init; 1: char; 2: digit
        for (char c : chars) {
            // A letter is accepted only before any digit, and a digit only after at least one
            // letter, so 'itrf2014' splits into 'itrf' and '2014', while '2014ITRF', 'ITRF 2014'
            // or 'ITRF2014a' return null at the first character out of place.
            if (state <= 1 && Character.isLetter(c)) {
                b1.append(c);
                state = 1;
            } else if (state >= 1 && Character.isDigit(c)) {
                b2.append(c);
                state = 2;
            } else {
                return null;
            }
        }

        String type = b1.toString().toUpperCase();
        String year = b2.toString();
        // Empty input, or letters with no digits, ends here with null.
        if (year.isEmpty()) {
            return null;
        }
        // For RESERVED the first digit is dropped as part of the type: 'RESERVED22008' yields
        // RESERVED2 with year 2008, and 'RESERVED2' alone leaves an empty year and returns null.
        if ("RESERVED".equalsIgnoreCase(type)) {
            year = b2.substring(1);
            type = REFERENCE_FRAME_OF_RESERVED2;
        } else {
            type = valueOfFrame(type);
        }

        if (type == null || year.isEmpty()) {
            return null;
        }

        // A digit run too long for an int makes Integer.valueOf throw NumberFormatException rather
        // than return null.
        int intYear = Integer.valueOf(year);
        return new ReferenceFrame(type, intYear);
    }

    private static String valueOfFrame(String type) {
        for (String item : REFERENCE_FRAMES) {
            if (item.equals(type)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof ReferenceFrame) {
            ReferenceFrame other = (ReferenceFrame) obj;
            // Two frames are equal when type and year match, e.g. new ReferenceFrame("ITRF", 2014)
            // equals valueOf("itrf2014").
            return toString().equals(other.toString());
        }

        return false;
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    public String getType() {
        return type;
    }

    public int getYear() {
        return year;
    }

    @Override
    public String toString() {
        // intern() returns one canonical instance per distinct string; equals still compares
        // contents.
        return (type + year).intern();
    }
}

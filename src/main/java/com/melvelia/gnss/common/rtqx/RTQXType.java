/*
 * Lists four RTQX content kinds: mask, clock, orbit and code bias.
 */
package com.melvelia.gnss.common.rtqx;

public enum RTQXType {
    MASK,
    CLOCK,
    ORBIT,
    CODEBIAS
}

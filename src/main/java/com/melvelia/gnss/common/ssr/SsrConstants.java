/*
 * Model-mode codes; the deprecated un-differenced mode and the mixed mode both equal 2.
 */
package com.melvelia.gnss.common.ssr;

public class SsrConstants {
  public static final int MODEL_MODE_SIGNAL_DIFF = 1;
  @Deprecated
  public static final int MODEL_MODE_UN_DIFF = 2;
  public static final int MODEL_MODE_MIXED = 2;
}

package com.lorriren.cloudcheck;

/**
 * Ids of the binding variables, numbered as the DataBinding compiler numbers them: _all is 0 and
 * the variable names follow in alphabetical order.
 */
public class BR {
  public static final int _all = 0;

  public static final int gySetting = 1;
}

package com.lorriren.staging;

/**
 * Ids of the binding variables, numbered as the DataBinding compiler numbers them: _all is 0 and
 * the variable names follow in alphabetical order.
 */
public class BR {
  public static final int _all = 0;

  public static final int gbfmc = 1;

  public static final int ifmbp = 2;

  public static final int ifs = 3;

  public static final int item = 4;

  public static final int scmvm = 5;

  public static final int showNewImg = 6;

  public static final int slmvm = 7;

  public static final int tmvm = 8;

  public static final int vm = 9;
}

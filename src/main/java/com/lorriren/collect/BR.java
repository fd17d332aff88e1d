package com.lorriren.collect;

/**
 * Ids of the binding variables, numbered as the DataBinding compiler numbers them: _all is 0 and
 * the variable names follow in alphabetical order.
 */
public class BR {
  public static final int _all = 0;

  public static final int ifmbp = 1;

  public static final int ifs = 2;

  public static final int showNewImg = 3;

  public static final int slmvm = 4;

  public static final int vm = 5;
}

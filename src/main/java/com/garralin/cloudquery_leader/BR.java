package com.garralin.cloudquery_leader;

/**
 * Ids of the binding variables, numbered as the DataBinding compiler numbers them: _all is 0 and
 * the variable names follow in alphabetical order.
 */
public class BR {
  public static final int _all = 0;

  public static final int gbfmc = 1;

  public static final int gySetting = 2;

  public static final int ifmbp = 3;

  public static final int ifs = 4;

  public static final int isOpenGwAddition = 5;

  public static final int item = 6;

  public static final int scmvm = 7;

  public static final int showNewImg = 8;

  public static final int slmvm = 9;

  public static final int tmvm = 10;

  public static final int vm = 11;
}

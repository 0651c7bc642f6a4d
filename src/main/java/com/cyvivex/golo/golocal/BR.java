package com.cyvivex.golo.golocal;

/**
 * Same ids as the common module's BR; this module's mapper name table mirrors them.
 */
public class BR {
  public static final int _all=0;

  public static final int name=1;

  public static final int viewModel=2;

  public static final int user=3;

  public static final int value=4;

  public static final int group=5;
}

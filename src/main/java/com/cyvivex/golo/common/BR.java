/*
 * Integer ids zero through five naming bindable properties, with _all as zero.
 */
package com.cyvivex.golo.common;

public class BR {
  public static final int _all=0;

  public static final int name=1;

  public static final int viewModel=2;

  public static final int user=3;

  public static final int value=4;

  public static final int group=5;
}

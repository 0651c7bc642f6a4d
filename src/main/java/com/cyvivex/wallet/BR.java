/*
 * Holds the integer ids that name data-binding properties, with _all as 0.
 */
package com.cyvivex.wallet;

public class BR {
  public static final int _all = 0;

  public static final int group = 5;

  public static final int name = 1;

  public static final int user = 3;

  public static final int value = 4;

  public static final int viewModel = 2;
}

package com.cyvivex.ordering;

/**
 * Variable ids of this module's bindings. Ids 0 through 5 must match the brNames table in
 * DataBinderMapperImpl and the BR classes of the other modules. The file sits beside the binding
 * classes so that their source root builds it too.
 */
public class BR {
  public static final int _all = 0;

  public static final int group = 5;

  public static final int name = 1;

  public static final int user = 3;

  public static final int value = 4;

  public static final int viewModel = 2;
}

/*
 * Public class holding no fields or methods beyond an empty no-argument constructor.
 */
package com.cyvivex.golo.golocal;

public class DataBindingInfo {
  public DataBindingInfo() {
  }
}

/*
 * Integer constants: 0 for _all, 1 for invoice, 2 for viewModel.
 */
package com.zendevo.tqmp;

public class BR {
  public static final int _all = 0;

  public static final int invoice = 1;

  public static final int viewModel = 2;
}

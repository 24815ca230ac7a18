/*
 * Declares one shared constant, REQUEST_CODE_CHONGZHI, with value 1.
 */
package com.zendevo.tqmp.constant;

public interface Constant {

    int REQUEST_CODE_CHONGZHI = 0x01;
}

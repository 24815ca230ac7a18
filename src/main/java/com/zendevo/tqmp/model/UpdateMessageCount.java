/*
 * Holds a single public int count that starts at 0.
 */
package com.zendevo.tqmp.model;

public class UpdateMessageCount {

    public int count = 0;
}

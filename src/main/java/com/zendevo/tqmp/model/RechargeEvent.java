/*
 * Carries an id and an int named prioce, both private, with no constructor or accessors.
 */
package com.zendevo.tqmp.model;

public class RechargeEvent {
    private String id;
    private int prioce;
}

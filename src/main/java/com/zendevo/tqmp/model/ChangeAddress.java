/*
 * Carries an address id; the constructor overwrites the empty default.
 */
package com.zendevo.tqmp.model;

public class ChangeAddress {


    public ChangeAddress(String id) {
        this.id = id;
    }
    public String id="";
}

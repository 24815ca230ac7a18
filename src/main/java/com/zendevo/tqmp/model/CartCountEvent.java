/*
 * Carries a cart item count, set once through the constructor.
 */
package com.zendevo.tqmp.model;

public class CartCountEvent {
    public int count = 0;

    public CartCountEvent(int count) {
        this.count = count;
    }
}

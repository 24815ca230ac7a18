/*
 * Single no-argument callback asking the implementer to reload.
 */
package com.zendevo.tqmp.widget.lrecycler.interfaces;

public interface OnNetWorkErrorListener {
    void reload();
}

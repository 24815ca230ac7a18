/*
 * Callback for edit, delete and set-default clicks, each given the int position acted on.
 */
package com.zendevo.tqmp.model.interfaces;

public interface onViewClickCallback {
    void onEditClick(int position);
    void onDeleteClick(int position);
    void onSetDefaultClick(int position);
}

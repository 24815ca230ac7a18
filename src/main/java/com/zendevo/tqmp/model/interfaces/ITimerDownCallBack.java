/*
 * Callback interface whose only method, taking no arguments, signals that a timer has completed.
 */
package com.zendevo.tqmp.model.interfaces;

public interface ITimerDownCallBack {
    void onTimerComplete();
}

/*
 * Single-method callback that a caller invokes when some work finishes.
 */
package com.quanevo.dominiapps.interfaces;

public interface OnCompleteCallback {
    void onCompleteCallback();
}

package com.draronor.landscape.couplephotoframes.pv4.gesture;

/**
 * Delivers a single string result.
 */
public interface StringCallback {
    void onResult(String str);
}

/*
 * Callback interface that receives a BackAwareEditText when a back-key event is reported for it.
 */
package com.draronor.landscape.couplephotoframes.pv4.gesture;

import com.draronor.landscape.couplephotoframes.pv4.views.BackAwareEditText;

public interface EditTextCallback {
    void onBackKey(BackAwareEditText editText);
}

// Stand-in for the XUI library's OnOptionsSelectListener: told which option of an options picker was chosen.
package com.xuexiang.xui.widget.picker.widget.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** options2 and options3 are 0 (one column only). Return true to keep the picker open. */
    boolean onOptionsSelect(View view, int options1, int options2, int options3);
}

// Stand-in for the wheel picker library's OnItemSelectedListener: told the selected index when a
// drag on the wheel ends.
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}

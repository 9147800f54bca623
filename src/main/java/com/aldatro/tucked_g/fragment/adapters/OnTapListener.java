/*
 * Callback an adapter uses to report which row position was tapped.
 */
package com.aldatro.tucked_g.fragment.adapters;

public interface OnTapListener {
    void onTapView(int position);
}

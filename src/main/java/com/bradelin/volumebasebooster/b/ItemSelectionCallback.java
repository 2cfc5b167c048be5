/*
 * Row hooks that ItemTouchCallback calls when a drag or swipe starts and ends.
 */
package com.bradelin.volumebasebooster.b;

public interface ItemSelectionCallback {
    void onItemSelected();
    void onItemCleared();
}

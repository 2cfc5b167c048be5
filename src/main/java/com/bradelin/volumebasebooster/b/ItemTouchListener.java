/*
 * The adapter side of ItemTouchCallback, which reports drags and swipes here as adapter positions.
 */
package com.bradelin.volumebasebooster.b;

import android.support.v7.widget.RecyclerView;

public interface ItemTouchListener {

    boolean onItemMoved(int oldPosition, int newPosition);

    void onItemSwiped(int position, RecyclerView.ViewHolder holder);
}

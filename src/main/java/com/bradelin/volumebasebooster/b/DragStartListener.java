/*
 * Asks the host to start dragging a row; the mode 4 handle in SongListAdapter calls it.
 */
package com.bradelin.volumebasebooster.b;

import android.support.v7.widget.RecyclerView;

public interface DragStartListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}

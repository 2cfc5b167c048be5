/*
 * Connects ItemTouchHelper gestures to an adapter. It sets the directions in which rows may be
 * dragged and swiped, and forwards moves and swipes to an ItemTouchListener as adapter positions.
 * It also tells holders that implement ItemSelectionCallback when a gesture starts and ends.
 * During a swipe it fades and shifts the row itself, and clearView undoes the fade.
 */
package com.bradelin.volumebasebooster.b;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final ItemTouchListener listener;
    /**
     * Swipes are allowed only when this is true; dragging by long press is always on.
     */
    private boolean swipeEnabled;

    public ItemTouchCallback(ItemTouchListener listener, boolean swipeEnabled) {
        this.listener = listener;
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Grid rows may be dragged in all four directions and never swiped; list rows drag up or
        // down and swipe toward either side.
        if (manager instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                    ItemTouchHelper.START | ItemTouchHelper.END);
        }

    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Dropping onto a row of another view type is refused, so rows never move across types.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // The listener's return value is ignored; the move is accepted once the view types match.
        listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemSwiped(viewHolder.getAdapterPosition(), viewHolder);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item to change
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemSelectionCallback) {
                ((ItemSelectionCallback) viewHolder).onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Resets the fade applied in onChildDraw, since a recycled row would otherwise keep a
        // partial alpha.
        viewHolder.itemView.setAlpha(1.0f);
        if (viewHolder instanceof ItemSelectionCallback) {
            ((ItemSelectionCallback) viewHolder).onItemCleared();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Opacity falls with swipe distance: on a 400-pixel-wide row, a dX of -100 gives 1 -
            // 100/400 = 0.75, and a full-width swipe gives 0.
            final float alpha = 1.0f
                    - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            // Drags and idle drawing keep the default behaviour.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}

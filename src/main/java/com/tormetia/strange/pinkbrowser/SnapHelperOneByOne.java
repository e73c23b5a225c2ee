/*
 * Changes how a fling snaps in a list laid out by LinearLayoutManager. Instead of projecting how
 * far the fling would travel, a horizontal velocity above 400 jumps to the last visible item, and
 * one below -400 jumps to the first. A slower fling snaps to the item that findSnapView picks, so
 * one fling never moves past the items already on screen.
 */
package com.tormetia.strange.pinkbrowser;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SnapHelperOneByOne extends LinearSnapHelper {
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // Returning NO_POSITION makes the snap helper decline the fling, so RecyclerView scrolls
        // it normally.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }

        final View currentView = findSnapView(layoutManager);

        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        LinearLayoutManager myLayoutManager = (LinearLayoutManager) layoutManager;
        int firstVisiblePosition = myLayoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = myLayoutManager.findLastVisibleItemPosition();

        final int targetPosition;
        final int currentPosition = layoutManager.getPosition(currentView);
        // Only velocityX is considered. For example, 600 targets the last visible item, -600 the
        // first, and 100 keeps currentPosition.
        if (velocityX > 400) {
            targetPosition = lastVisiblePosition;
        } else if (velocityX < -400) {
            targetPosition = firstVisiblePosition;
        } else {
            targetPosition = currentPosition;
        }

        // The visible positions are NO_POSITION when nothing is laid out; that value is passed on
        // unchanged.
        if (targetPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        return targetPosition;
    }
}

/*
 * Stand-in for the QuickReturn library's list scroll listener (not served by any registry), written
 * for this app: as the list scrolls down the header slides up, at most to minHeaderTranslation
 * (a negative number of pixels), and it comes back as the list scrolls up. When snappable, an idle
 * list leaves the header fully shown or fully slid up. Every scroll event is also passed on to the
 * extra listeners registered, which is where the app loads its next pages.
 */
package com.etiennelawlor.quickreturn.library.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;

import java.util.ArrayList;
import java.util.List;

public class QuickReturnListViewOnScrollListener implements AbsListView.OnScrollListener {

    private final View header;
    private final int minHeaderTranslation;
    private final boolean snappable;
    private final List<AbsListView.OnScrollListener> extraListeners = new ArrayList<>();

    // Where the first visible row was at the last event, to work out how far the list moved.
    private int lastFirstVisibleItem = -1;
    private int lastFirstTop;

    private QuickReturnListViewOnScrollListener(Builder builder) {
        header = builder.header;
        minHeaderTranslation = builder.minHeaderTranslation;
        snappable = builder.snappable;
    }

    public void registerExtraOnScrollListener(AbsListView.OnScrollListener listener) {
        extraListeners.add(listener);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (snappable && header != null && scrollState == SCROLL_STATE_IDLE) {
            float translation = header.getTranslationY();
            float target = translation < minHeaderTranslation / 2f ? minHeaderTranslation : 0;
            header.animate().translationY(target).setDuration(150);
        }
        for (AbsListView.OnScrollListener listener : extraListeners) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View firstChild = view.getChildAt(0);
        if (header != null && firstChild != null) {
            int top = firstChild.getTop();
            if (lastFirstVisibleItem >= 0) {
                // Within one row the distance is exact; when the first row changes, the height of
                // the row now first stands in for the row that went by.
                int dy = lastFirstTop - top;
                if (firstVisibleItem > lastFirstVisibleItem) {
                    dy += firstChild.getHeight();
                } else if (firstVisibleItem < lastFirstVisibleItem) {
                    dy -= firstChild.getHeight();
                }
                if (dy != 0) {
                    header.animate().cancel();
                    float translation = header.getTranslationY() - dy;
                    header.setTranslationY(Math.max(minHeaderTranslation, Math.min(0, translation)));
                }
            }
            lastFirstVisibleItem = firstVisibleItem;
            lastFirstTop = top;
        }
        for (AbsListView.OnScrollListener listener : extraListeners) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public static class Builder {

        private View header;
        private int minHeaderTranslation;
        private boolean snappable;

        // Only QuickReturnViewType.HEADER exists, so the type needs no keeping.
        public Builder(QuickReturnViewType type) {
        }

        public Builder header(View header) {
            this.header = header;
            return this;
        }

        public Builder minHeaderTranslation(int minHeaderTranslation) {
            this.minHeaderTranslation = minHeaderTranslation;
            return this;
        }

        public Builder isSnappable(boolean snappable) {
            this.snappable = snappable;
            return this;
        }

        public QuickReturnListViewOnScrollListener build() {
            return new QuickReturnListViewOnScrollListener(this);
        }
    }
}

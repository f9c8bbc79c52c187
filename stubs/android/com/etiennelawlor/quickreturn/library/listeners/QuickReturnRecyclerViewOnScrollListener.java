/*
 * Stand-in for the QuickReturn library's RecyclerView scroll listener (not served by any registry),
 * written for this app: as the list scrolls down the header slides up, at most to
 * minHeaderTranslation (a negative number of pixels), and it comes back as the list scrolls up.
 * Each scroll is also passed to the CallBack given with setScrolled (a member this app's copy of
 * the library had), which is where the app loads its next pages.
 */
package com.etiennelawlor.quickreturn.library.listeners;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;

public class QuickReturnRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

    public interface CallBack {
        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    private final View header;
    private final int minHeaderTranslation;
    private final CallBack callBack;

    private QuickReturnRecyclerViewOnScrollListener(Builder builder) {
        header = builder.header;
        minHeaderTranslation = builder.minHeaderTranslation;
        callBack = builder.callBack;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (header != null) {
            float translation = header.getTranslationY() - dy;
            header.setTranslationY(Math.max(minHeaderTranslation, Math.min(0, translation)));
        }
        if (callBack != null) {
            callBack.onScrolled(recyclerView, dx, dy);
        }
    }

    public static class Builder {

        private View header;
        private int minHeaderTranslation;
        private CallBack callBack;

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

        public Builder setScrolled(CallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public QuickReturnRecyclerViewOnScrollListener build() {
            return new QuickReturnRecyclerViewOnScrollListener(this);
        }
    }
}

// Stand-in for the umeng community SDK (not served by any registry), written for this app:
// the listeners a fetch answers.
package com.umeng.comm.core.listeners;

public class Listeners {

    /** Told onStart, then onComplete with the answer, both on the main thread. */
    public interface FetchListener<T> {

        void onStart();

        void onComplete(T response);
    }

    /** A FetchListener that needs only the answer. */
    public abstract static class SimpleFetchListener<T> implements FetchListener<T> {

        @Override
        public void onStart() {
        }
    }
}

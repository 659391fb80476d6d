// Stand-in for Sketch's (me.panpf.sketch) LoadListener: how a load went (called on the main thread).
package me.panpf.sketch.request;

public interface LoadListener {
    void onStarted();

    void onCompleted(LoadResult result);

    void onError(ErrorCause cause);

    void onCanceled(CancelCause cause);
}

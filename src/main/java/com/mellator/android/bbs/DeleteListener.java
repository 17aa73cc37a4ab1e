package com.mellator.android.bbs;

/**
 * Both methods are called on the DeleteThread, not on the thread that started it.
 */
public interface DeleteListener {
    void onEnd(DeleteThread thread, ResultInfo result);

    void onError(DeleteThread thread, Throwable t);
}

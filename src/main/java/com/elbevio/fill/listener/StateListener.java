package com.elbevio.fill.listener;

public interface StateListener {
    /**
     * Neither callback takes arguments.
     */
    void onStart2();

    void onFinish();
}

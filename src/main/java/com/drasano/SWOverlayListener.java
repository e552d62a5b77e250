package com.drasano;

/**
 * Told by XSellPage when its page has loaded and when it is dismissed; Unity's scripts implement it.
 */
public interface SWOverlayListener {
    void onFinished();

    void onDismissed();
}

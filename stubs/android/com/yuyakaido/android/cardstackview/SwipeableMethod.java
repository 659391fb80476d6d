// Stand-in for CardStackView's (com.yuyakaido) SwipeableMethod: whether cards leave by drag, by code, or both.
package com.yuyakaido.android.cardstackview;

public enum SwipeableMethod {
    AutomaticAndManual, Automatic, Manual, None;

    boolean canSwipeManually() {
        return this == AutomaticAndManual || this == Manual;
    }
}

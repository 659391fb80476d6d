// Stand-in for CardStackView's (com.yuyakaido) StackFrom: which side the cards behind the top one peek out.
package com.yuyakaido.android.cardstackview;

public enum StackFrom {
    None, Top, Bottom, Left, Right
}

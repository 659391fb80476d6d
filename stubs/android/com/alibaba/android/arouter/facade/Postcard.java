// Stand-in for ARouter's Postcard: a route path with the extras its screen gets; navigation() starts it
// through ARouter.
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;
import java.util.ArrayList;

public final class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withSerializable(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public Postcard withParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public Postcard withBundle(String key, Bundle value) {
        extras.putBundle(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withByte(String key, byte value) {
        extras.putByte(key, value);
        return this;
    }

    public Postcard withChar(String key, char value) {
        extras.putChar(key, value);
        return this;
    }

    public Postcard withShort(String key, short value) {
        extras.putShort(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public Postcard withLong(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public Postcard withFloat(String key, float value) {
        extras.putFloat(key, value);
        return this;
    }

    public Postcard withDouble(String key, double value) {
        extras.putDouble(key, value);
        return this;
    }

    public Postcard withCharSequence(String key, CharSequence value) {
        extras.putCharSequence(key, value);
        return this;
    }

    public Postcard withByteArray(String key, byte[] value) {
        extras.putByteArray(key, value);
        return this;
    }

    public Postcard withShortArray(String key, short[] value) {
        extras.putShortArray(key, value);
        return this;
    }

    public Postcard withCharArray(String key, char[] value) {
        extras.putCharArray(key, value);
        return this;
    }

    public Postcard withFloatArray(String key, float[] value) {
        extras.putFloatArray(key, value);
        return this;
    }

    public Postcard withIntegerArrayList(String key, ArrayList<Integer> value) {
        extras.putIntegerArrayList(key, value);
        return this;
    }

    public Object navigation() {
        return ARouter.getInstance().navigation(null, this, -1, null);
    }

    public Object navigation(Activity activity, int requestCode) {
        return ARouter.getInstance().navigation(activity, this, requestCode, null);
    }

    public Object navigation(Context context, NavCallback callback) {
        return ARouter.getInstance().navigation(context, this, -1, callback);
    }

    @Override
    public String toString() {
        return "Postcard{" + path + ", " + extras + "}";
    }
}

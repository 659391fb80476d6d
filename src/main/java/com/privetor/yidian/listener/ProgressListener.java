/*
 * Progress callback with total and current sizes as floats; the fraction done is currentSize /
 * totalSize.
 */
package com.privetor.yidian.listener;

public interface ProgressListener {

    void onProgress(float totalSize, float currentSize);

}

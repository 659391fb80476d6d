// Stand-in for VideoProcessor's (com.hw.videoprocessor) VideoProgressListener: progress from 0 to 1.
package com.hw.videoprocessor;

public interface VideoProgressListener {
    void onProgress(float progress);
}

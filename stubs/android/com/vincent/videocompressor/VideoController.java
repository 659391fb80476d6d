// Stand-in for VideoCompressor's (com.vincent.videocompressor) VideoController (not served). It re-encodes
// with the device's MediaCodec, and no codec exists here: convertVideo passes the video through unchanged
// (a byte copy of the source to the destination, whatever the quality) and reports progress (0-100).
package com.vincent.videocompressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoController {
    private static final VideoController INSTANCE = new VideoController();

    public interface CompressProgressListener {
        void onProgress(float percent);
    }

    public static VideoController getInstance() {
        return INSTANCE;
    }

    public boolean convertVideo(String sourcePath, String destinationPath, int quality, CompressProgressListener listener) {
        File in = new File(sourcePath);
        long total = in.length();
        long done = 0;
        try (InputStream from = new FileInputStream(in); OutputStream to = new FileOutputStream(destinationPath)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = from.read(buf)) > 0) {
                to.write(buf, 0, n);
                done += n;
                if (listener != null && total > 0) listener.onProgress(100f * done / total);
            }
        } catch (IOException e) {
            return false;
        }
        if (listener != null) listener.onProgress(100f);
        return true;
    }
}

// Stand-in for VideoProcessor (com.hw.videoprocessor; not served). It re-encodes with the device's
// MediaCodec, and no codec exists here: process() passes the video through unchanged (a byte copy of the
// input to the output; the output size asked for is not applied) and reports progress as it copies.
package com.hw.videoprocessor;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoProcessor {

    public static Processor processor(Context context) {
        return new Processor();
    }

    public static class Processor {
        private String input;
        private String output;
        private int outWidth;
        private int outHeight;
        private VideoProgressListener listener;

        public Processor input(String input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        public Processor outWidth(int width) {
            this.outWidth = width;
            return this;
        }

        public Processor outHeight(int height) {
            this.outHeight = height;
            return this;
        }

        public Processor progressListener(VideoProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public void process() throws Exception {
            if (input == null || output == null) throw new IllegalArgumentException("input and output are required");
            File in = new File(input);
            long total = in.length();
            long done = 0;
            try (InputStream from = new FileInputStream(in); OutputStream to = new FileOutputStream(output)) {
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = from.read(buf)) > 0) {
                    to.write(buf, 0, n);
                    done += n;
                    if (listener != null && total > 0) listener.onProgress(done / (float) total);
                }
            } catch (IOException e) {
                throw new Exception("copy " + input + " -> " + output + " (" + outWidth + "x" + outHeight + ") failed", e);
            }
            if (listener != null) listener.onProgress(1f);
        }
    }
}

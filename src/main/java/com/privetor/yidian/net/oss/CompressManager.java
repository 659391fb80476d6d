/*
 * Compresses a picked video into the app cache, shrinking its resolution by its shorter side, and
 * records each source path's output so deleteCompress can remove that file later. From Lollipop on
 * it uses VideoProcessor with the scaled size; below that it uses VideoController and judges
 * success by the output's size. compressVideoSync returns only after compression ends.
 */
package com.privetor.yidian.net.oss;

import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.privetor.yidian.PriveTorApplication;
import com.hw.videoprocessor.VideoProcessor;
import com.vincent.videocompressor.VideoController;

import java.io.File;
import java.util.HashMap;

public class CompressManager {
    /**
     * Maps each source video path to the compressed file made from it; compressing the same path
     * again replaces the entry.
     */
    private HashMap<String, String> compressMap = new HashMap<String, String>();

    private static CompressManager instance;

    private CompressManager() {
    }

    /**
     * Created on first call and held in a static field, so every caller shares the same map.
     */
    public static CompressManager getInstance() {
        if (instance == null) {
            instance = new CompressManager();
        }
        return instance;
    }


    public interface CompressListener {
        void progress(int pro);
    }

    //选择视频直接压缩
    public String compressVideoSync(String videoPath, CompressListener compressListener) {
        String destPath = new File(PriveTorApplication.Companion.getMContext().getCacheDir(), "COMPRESS_VIDEO_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        float fw = 0, fh = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            fw = Float.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            fh = Float.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Scaling keys off the shorter side: 1920x1080 halves to 960x540, 1280x720 divides by 1.5
        // to 853x480 after the int casts, and anything under 720 keeps its size.
        float mMinHeight = Math.min(fw, fh);
        if (mMinHeight >= 1080) {
            fw /= 2f;
            fh /= 2f;
        } else if (mMinHeight >= 720) {
            fw /= 1.5f;
            fh /= 1.5f;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // The processor's progress is multiplied by 100 and truncated before it reaches
                // the listener, while the older path passes its value straight through.
                VideoProcessor
                        .processor(PriveTorApplication.mContext)
                        .input(videoPath)
                        .output(destPath)
                        .outWidth((int) fw)
                        .outHeight((int) fh)
                        .progressListener(progress -> compressListener.progress((int) (progress * 100)))
                        .process();
                compressMap.put(videoPath, destPath);
                return destPath;
            } catch (Exception e) {
                e.printStackTrace();
                // On this path a failure returns null, whereas the older path falls back to the
                // source path.
                return null;
            }
        } else {
            VideoController.getInstance().convertVideo(videoPath, destPath, 1,
                    new VideoController.CompressProgressListener() {
                        @Override
                        public void onProgress(float percent) {
                            compressListener.progress((int) percent);
                        }
                    });
            File file = new File(destPath);
            // An output of 1024 bytes or less counts as failed: it is deleted and the original
            // path is returned in its place.
            if (file.length() > 1024) {
                compressMap.put(videoPath, destPath);
                return destPath;
            } else {
                file.delete();
                return videoPath;
            }
        }
    }


    public void deleteCompress(String videoPath) {
        String compressPath = compressMap.get(videoPath);
        // Paths that were never compressed, or whose output is already gone, are ignored; the map
        // entry itself stays.
        if (compressPath != null) {
            File file = new File(compressPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }


}

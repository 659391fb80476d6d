// Stand-in for Aliyun VOD common's FileUtils: the app deletes a local file with it.
package com.aliyun.vod.common.utils;

import java.io.File;

public class FileUtils {
    public static boolean deleteFile(String path) {
        if (path == null) return false;
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}

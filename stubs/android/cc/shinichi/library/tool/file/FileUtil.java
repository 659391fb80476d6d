// Stand-in for BigImageViewPager's FileUtil: the cache directory to download into (external when there is
// one, else internal).
package cc.shinichi.library.tool.file;

import android.content.Context;

import java.io.File;

public class FileUtil {
    public static File getAvailableCacheDir(Context context) {
        File external = context.getExternalCacheDir();
        return external != null ? external : context.getCacheDir();
    }
}

// Stand-in for BigImageViewPager's HttpUtil: downloads a URL to dir/fileName (blocking; run it off the
// main thread). Returns the file, or null when the download failed.
package cc.shinichi.library.tool.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    public static File downloadFile(String urlPath, String fileName, String saveDir) {
        File dir = new File(saveDir);
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        File file = new File(dir, fileName);
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(urlPath).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            if (c.getResponseCode() / 100 != 2) return null;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            }
            return file;
        } catch (IOException | RuntimeException e) {
            file.delete();
            return null;
        } finally {
            if (c != null) c.disconnect();
        }
    }
}

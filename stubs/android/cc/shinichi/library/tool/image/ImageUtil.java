// Stand-in for BigImageViewPager's ImageUtil: what kind of image a file is (read from its header through
// BitmapFactory bounds decoding, or the URL's extension), whether it is a long image (height/width more
// than three times the screen's), and the scales that show a long image at the screen's width.
package cc.shinichi.library.tool.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public class ImageUtil {

    private static BitmapFactory.Options bounds(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o;
    }

    private static String mime(String url, String path) {
        String type = bounds(path).outMimeType;
        if (type != null) return type.toLowerCase();
        String lower = url == null ? "" : url.toLowerCase();
        if (lower.endsWith(".gif")) return "image/gif";
        if (lower.endsWith(".bmp")) return "image/bmp";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".webp")) return "image/webp";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        return "";
    }

    public static boolean isGifImageWithMime(String url, String path) {
        return "image/gif".equals(mime(url, path));
    }

    public static boolean isBmpImageWithMime(String url, String path) {
        String m = mime(url, path);
        return "image/bmp".equals(m) || "image/x-ms-bmp".equals(m);
    }

    /** JPEG, PNG, WebP or BMP: images decoded from the file; anything else (GIF, ...) goes through Glide. */
    public static boolean isStandardImage(String url, String path) {
        String m = mime(url, path);
        return m.equals("image/jpeg") || m.equals("image/png") || m.equals("image/webp")
                || m.equals("image/bmp") || m.equals("image/x-ms-bmp");
    }

    /** Taller, relative to its width, than three screens' height-to-width proportion. */
    public static boolean isLongImage(Context context, String path) {
        BitmapFactory.Options o = bounds(path);
        if (o.outWidth <= 0 || o.outHeight <= 0) return false;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float screenRatio = dm.heightPixels / (float) Math.max(1, dm.widthPixels);
        return o.outHeight / (float) o.outWidth > 3f * screenRatio;
    }

    /** The scale at which the image's width fills the screen's width. */
    public static float getLongImageMinScale(Context context, String path) {
        BitmapFactory.Options o = bounds(path);
        if (o.outWidth <= 0) return 1f;
        return context.getResources().getDisplayMetrics().widthPixels / (float) o.outWidth;
    }

    /** Twice the width-filling scale. */
    public static float getLongImageMaxScale(Context context, String path) {
        return getLongImageMinScale(context, path) * 2f;
    }
}

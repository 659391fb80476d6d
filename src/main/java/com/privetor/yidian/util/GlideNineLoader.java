/*
 * Implements the ImageLoader callbacks with Glide. onDisplayImage loads imageInfo.thumbnailUrl
 * into an ImageView. onDownOnlyImage downloads the same URL to a file and reads only the image's
 * pixel size into imageInfo. Both return the ImageInfo they were given, but the size fields are
 * filled later, when Glide's download callback runs, so a caller reading them right after
 * onDownOnlyImage returns may still see the old values.
 */
package com.privetor.yidian.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.privetor.yidian.PriveTorApplication;
import com.privetor.yidian.listener.ImageLoader;
import com.privetor.yidian.model.bean.ImageInfo;
import com.privetor.yidian.util.glide.GlideUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class GlideNineLoader implements ImageLoader {
    @Override
    public ImageInfo onDisplayImage(Context context, ImageView imageView, ImageInfo imageInfo) {
        // The request is tied to PriveTorApplication.mContext, not to the context passed in, so it
        // is not cancelled when the caller's screen goes away.
        Glide.with(PriveTorApplication.mContext).load(imageInfo.thumbnailUrl)
                .apply(GlideUtils.Companion.getAvatarImageRequestOptions(4)).into(imageView);
        return imageInfo;
    }

    @Override
    public ImageInfo onDownOnlyImage(final Context context, final ImageInfo imageInfo) {
        Glide.with(context).downloadOnly().load(imageInfo.thumbnailUrl).into(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                String path = resource.getPath();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoding bounds only fills outWidth and outHeight from the file header without
                // allocating a bitmap; if the file cannot be decoded, both stay at -1 and that is
                // what gets stored.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path,options);
                imageInfo.imageWidth = options.outWidth;
                imageInfo.imageHeight = options.outHeight;
            }
        });
        return imageInfo;
    }

    private boolean isGifFile(File file){
        boolean flag=false;
        try {
            FileInputStream in = new FileInputStream(file);
            int[] bytes = new int[5];
            bytes[0]=in.read();
            bytes[1]=in.read();
            bytes[2]=in.read();
            bytes[3]=in.read();
            // Skips to the last byte so bytes[4] holds the final byte; on an empty file every read
            // returns -1 and the method returns false.
            in.skip(in.available()-1);
            bytes[4]=in.read();
            in.close();
            // The file counts as a match only when its first four bytes and its last byte all
            // equal these fixed values; any exception along the way leaves flag false.
            if(bytes[0]==0x47&&bytes[1]==0x49&&bytes[2]==0x46&&bytes[3]==0x38&&bytes[4]==0x3b){
                flag=true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public Bitmap getCacheImage(Context context, ImageInfo imageInfo) {
        return null;
    }
}

/*
 * Decodes an image file at a reduced size in two passes: first the bounds only, then the real
 * decode with a sample size.
 */
package com.braronia.huicar.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片处理
 */
public class ImageUtil {

    /**
     * 按目标尺寸采样解码图片：inSampleSize取2的幂，解码后宽高都不小于目标尺寸
     */
    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // For a 4000x3000 image and 200x200 requested, the factor goes 2, 4, 8. At 16 the height
        // of 187 falls short, so 8 is used and gives 500x375.
        while (options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}

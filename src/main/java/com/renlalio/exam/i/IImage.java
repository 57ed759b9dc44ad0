/*
 * Lets callers set a bitmap and read back the image's width and height.
 */
package com.renlalio.exam.i;

import android.graphics.Bitmap;

public interface IImage {
    public void setImage(Bitmap bitmap);

    public int getImageWidth();

    public int getImageHeight();
}

/*
 * Plain holder with no parcel support; every field is public and may stay null.
 */
package org.elvinex.models;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * ImgModel class is used to store an image
 * as uri, drawable or bitmap, and whether it is a GIF or not
 * */
public class ImgModel  {
    public boolean isGIF;
    public String uri;
    public Drawable drawable;
    public Bitmap bitmap;

    public ImgModel(){

    }

    public ImgModel(String uri, boolean isGIF, Bitmap bitmap) {
        this.uri = uri;
        this.isGIF = isGIF;
        this.bitmap = bitmap;
    }

    /**
     * With this constructor isGIF stays false and drawable null; only the three-argument form sets
     * isGIF.
     */
    public ImgModel(String uri, Bitmap bitmap) {
        this.uri = uri;
        this.bitmap = bitmap;
    }
}

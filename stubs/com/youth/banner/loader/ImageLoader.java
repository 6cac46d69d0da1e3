// Stand-in for the youth banner library (v1): the image loader the app supplies.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Fills one banner page with the image at path. */
public abstract class ImageLoader {
    /**
     * Unlike the library's ImageLoader, there is no createImageView hook, so Banner always makes
     * plain ImageViews.
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}

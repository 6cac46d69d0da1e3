/*
 * Loads a URL into an ImageView cropped to a circle, showing the placeholder resource until the
 * image arrives.
 */
package com.evrerio.exam.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Glide shortcuts.
 */
public class GlideUtils {

    public static void circleLoad(Context context, String url, int placeholder, ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholder).circleCrop().into(imageView);
    }
}

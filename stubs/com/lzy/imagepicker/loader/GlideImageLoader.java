/*
 * Stand-in for the image picker library's Glide loader (com.lzy.imagepicker), which no package
 * registry reached here serves: it hands the image file on to Glide 3.7.0.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class GlideImageLoader {

    /** Shows the image file at path in imageView, scaled to size x size pixels. */
    public void displayImage(Activity activity, String path, ImageView imageView, int size) {
        Glide.with(activity).load(new File(path)).override(size, size).centerCrop().into(imageView);
    }
}

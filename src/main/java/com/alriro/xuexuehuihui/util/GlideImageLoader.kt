package com.alriro.xuexuehuihui.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

/**
 * Banner pages loaded with Glide; path is the image url.
 */
class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        // path is each entry passed to the banner's setImages.
        Glide.with(context).load(path).into(imageView)
    }
}

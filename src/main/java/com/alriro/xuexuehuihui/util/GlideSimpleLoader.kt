/*
 * Bridges Glide to ImageWatcher by loading into a target that holds no view and forwarding each
 * load event to the watcher's callback, which draws the result itself.
 */
package com.alriro.xuexuehuihui.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.ielse.imagewatcher.ImageWatcher

/**
 * ImageWatcher's loader on Glide: hands the loading, loaded and failed drawables to the callback.
 */
class GlideSimpleLoader : ImageWatcher.Loader {
    override fun load(context: Context, uri: Uri, lc: ImageWatcher.LoadCallback) {
        // A CustomTarget built with no size loads the image at its original size.
        Glide.with(context).load(uri).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) =
                lc.onResourceReady(resource)

            override fun onLoadStarted(placeholder: Drawable?) = lc.onLoadStarted(placeholder)

            override fun onLoadFailed(errorDrawable: Drawable?) = lc.onLoadFailed(errorDrawable)

            // Clearing sends nothing to the callback.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }
}

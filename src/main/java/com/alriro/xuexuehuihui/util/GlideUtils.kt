/*
 * Loads images into ImageViews through Glide. Each method builds its own RequestOptions, then
 * chains Glide.with(context).load(...).apply(options).into(imageView), so the request follows the
 * lifecycle of the given context. The methods differ only in placeholders, cache strategy, size
 * and crop transforms, and keep no state between calls.
 */
package com.alriro.xuexuehuihui.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.alriro.xuexuehuihui.R
import java.io.File

/**
 * @Description: Glide 图片加载工具类
 */
object GlideUtils {


    /**
     * Shows the same drawable while loading and on failure. A null url ends as a failed load, so
     * that drawable stays. ALL caches both source data and decoded result on disk.
     */
    fun loadImage(context: Context, url: String?, imageView: ImageView) {
        val options = RequestOptions()
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.drawable.d7be91e9b706361f3627fecc015360d)
            .placeholder(R.drawable.d7be91e9b706361f3627fecc015360d)
            .dontAnimate()

        Glide.with(context)
            .load(url)
            .apply(options)
            .into(imageView)
    }

    /**
     * Decodes to a Bitmap, so the cross-fade must be BitmapTransitionOptions. The view stays empty
     * while loading and shows default_img only on failure.
     */
    fun loadImageAsBitmap(context: Context, url: String?, imageView: ImageView) {
        val options = RequestOptions()
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.drawable.default_img)
            .dontAnimate()

        Glide.with(context)
            .asBitmap()
            .load(url)
            .apply(options)
            .transition(BitmapTransitionOptions.withCrossFade())
            .into(imageView)
    }

    /**
     * CircleCrop cuts a circle whose diameter is the image's shorter side. No placeholder or error
     * drawable is set.
     */
    fun loadCircleImage(context: Context, url: String?, imageView: ImageView) {
        val options = RequestOptions()
            .priority(Priority.HIGH)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transform(CircleCrop())


        Glide.with(context)
            .load(url)
            .apply(options)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }


    /**
     * Transforms run in order: center-crop to the view first, then round the corners by radius
     * pixels.
     */
    fun loadRoundImage(context: Context, url: String, imageView: ImageView, radius: Int) {
        val options = RequestOptions()
            .priority(Priority.HIGH)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transforms(CenterCrop(), RoundedCorners(radius))

        Glide.with(context)
            .load(url)
            .apply(options)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    /**
     * override decodes at width by height, and RESOURCE caches only that resized result, so
     * another size refetches the url.
     */
    fun loadSizeImage(context: Context, url: String, imageView: ImageView, width: Int, height: Int) {
        val options = RequestOptions()
            .priority(Priority.HIGH)
            .override(width, height)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        Glide.with(context)
            .load(url)
            .apply(options)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    fun loadFileImage(context: Context, file: File, imageView: ImageView) {
        val options = RequestOptions()
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()

        Glide.with(context)
            .load(file)
            .apply(options)
            .into(imageView)
    }

    /**
     * No options, so Glide's defaults apply.
     */
    fun loadGifImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
            .load(url)
            .into(imageView)
    }
}

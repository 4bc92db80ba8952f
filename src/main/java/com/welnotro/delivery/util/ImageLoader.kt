/*
 * Loads a drawable resource as an animated GIF into an ImageView with Glide. A private listener
 * reports the outcome through a BooleanCallback: true when the resource is ready and false when
 * loading fails. The callback can fire after loadInto has returned, since the load does not finish
 * inside that call.
 */
package com.welnotro.delivery.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.welnotro.delivery.callback.BooleanCallback

class ImageLoader {
    companion object {
        fun loadInto(context: Context, resource: Int, view: ImageView, callback: BooleanCallback) {
            Glide.with(context).asGif().load(resource)
                .listener(GlideRequestListener(callback))
                .into(view)
        }

        private class GlideRequestListener(val callback: BooleanCallback) : RequestListener<GifDrawable> {
            override fun onResourceReady(
                resource: GifDrawable?,
                model: Any?,
                target: Target<GifDrawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                callback.onResult(true)
                // Returning false lets Glide go on and set the GIF on the target itself, so the
                // callback only observes the result.
                return false
            }

            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirstResource: Boolean): Boolean {
                callback.onResult(false)
                // Returning false leaves failure handling, such as any error drawable, to Glide's
                // normal path after the callback is told.
                return false
            }
        }
    }
}

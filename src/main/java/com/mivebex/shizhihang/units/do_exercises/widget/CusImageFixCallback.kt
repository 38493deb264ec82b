/*
 * Builds an image-size callback for the rich-text library that converts each reported image size
 * with DisplayUtil.dip2px and caps the width at the screen width minus two 16-unit margins. When
 * the width is capped, the height is scaled by the image's own aspect ratio. onSizeReady and
 * onImageReady apply the same rule, and the init, loading and failure hooks do nothing. The
 * returned object keeps the given context and uses it for every conversion.
 */
package com.mivebex.shizhihang.units.do_exercises.widget

import android.content.Context
import android.util.Log

import com.mivebex.shizhihang.utils.DisplayUtil
import com.mivebex.shizhihang.utils.ScreenUtils
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.callback.ImageFixCallback

/**
 * Holds no state; callers use create to get a new callback object.
 */
class CusImageFixCallback {

    companion object {

        fun create(context: Context): ImageFixCallback {

            return object : ImageFixCallback {
                override fun onInit(holder: ImageHolder?) {

                }

                override fun onLoading(holder: ImageHolder?) {

                }

                /**
                 * Example: with a 1080 px screen and 16 converting to 48, maxWidth is 1080 - 96 =
                 * 984. A 400x200 image converting to 1200x600 is too wide, so it becomes 984 x
                 * (984*200/400) = 984x492. If holder is null, nothing is written.
                 */
                override fun onSizeReady(holder: ImageHolder?, imageWidth: Int, imageHeight: Int, sizeHolder: ImageHolder.SizeHolder?) {
                    Log.e("ok", " imageWidth = $imageWidth imageHeight =$imageHeight")
                    val widthPx = DisplayUtil.dip2px(context, imageWidth.toFloat())
                    val heightPx = DisplayUtil.dip2px(context, imageHeight.toFloat())
                    val maxWidth = ScreenUtils.getScreenWidth() - (DisplayUtil.dip2px(context, 16F) * 2)
                    if (widthPx > maxWidth) {
                        // Scale down to the available width, keeping the aspect ratio
                        holder?.width = maxWidth
                        // The ratio uses the unconverted sizes, so the result is the same as
                        // scaling the converted height.
                        holder?.height = maxWidth * imageHeight / imageWidth
                    } else {
                        holder?.height = heightPx
                        holder?.width = widthPx
                    }
                }

                /**
                 * Uses the same sizing rule as onSizeReady, applied to the sizes reported once the
                 * image is ready.
                 */
                override fun onImageReady(holder: ImageHolder?, width: Int, height: Int) {
                    Log.e("ok", " width = $width height =$height")
                    val widthPx = DisplayUtil.dip2px(context, width.toFloat())
                    val heightPx = DisplayUtil.dip2px(context, height.toFloat())
                    val maxWidth = ScreenUtils.getScreenWidth() - (DisplayUtil.dip2px(context, 16F) * 2)
                    if (widthPx > maxWidth) {
                        holder?.width = maxWidth
                        holder?.height = maxWidth * height / width
                    } else {
                        holder?.height = heightPx
                        holder?.width = widthPx
                    }

                }

                override fun onFailure(holder: ImageHolder?, e: Exception?) {

                }
            }
        }
    }
}

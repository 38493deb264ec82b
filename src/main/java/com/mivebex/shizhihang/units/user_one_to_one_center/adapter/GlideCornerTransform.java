/*
 * Glide transformation that crops the middle of a source bitmap to the requested aspect ratio and
 * paints it with rounded corners, optionally keeping chosen corners square. transform() sizes the
 * crop from the source and the output ratio, scales the radius to crop pixels, gets a target
 * bitmap from the pool taken at construction, and draws the centered crop through a BitmapShader.
 * The returned bitmap has the crop's dimensions, not the output's. Corner flags set through
 * setExceptCorner are read on every transform call and take part in equals.
 */
package com.mivebex.shizhihang.units.user_one_to_one_center.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

/**
 * 居中裁剪并绘制圆角, 可指定某些角不做圆角
 */
public class GlideCornerTransform extends BitmapTransformation {

    /**
     * Fetched from Glide in the constructor; transform() draws into a bitmap from this pool rather
     * than from its pool argument.
     */
    private       BitmapPool mBitmapPool;
    private float    radius;
    private boolean  exceptLeftTop     = false;    //左上角使圆角不生效
    private boolean  exceptRightTop    = false;    //右上角使圆角不生效
    private boolean  exceptLeftBottom  = false;    //左下角使圆角不生效
    private boolean  exceptRightBotoom = false;    //右下角使圆角不生效

    /**
     * 设置四个角是否不做圆角
     * @param leftTop     左上角
     * @param rightTop    右上角
     * @param leftBottom  左下角
     * @param rightBotoom 右下角
     */
    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBotoom) {
        exceptLeftTop = leftTop;
        exceptRightTop = rightTop;
        exceptLeftBottom = leftBottom;
        exceptRightBotoom = rightBotoom;
    }

    public GlideCornerTransform(Context context, float radius) {
        mBitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        float realWidth;
        float realHeight;

        int cropWidth = 0;
        int cropHeight = 0;

        // Landscape request, e.g. output 750x450 on a 1000x1000 source: crop width 1000, crop
        // height 1000 * 0.6 = 600.
        if (outWidth > outHeight) {
            realWidth = outWidth;
            realHeight = outHeight;

            //用原图的宽,按请求的宽高比例调整高度
            cropWidth = toTransform.getWidth();
            cropHeight = (int) (toTransform.getWidth() * (realHeight / realWidth));

            //超出原图边界时改用原图的高
            if (cropHeight > toTransform.getHeight()) {
                cropHeight = toTransform.getHeight();
                cropWidth = (int) (toTransform.getHeight() * (realWidth / realHeight));
            }
        } else if (outWidth < outHeight) {
            realWidth = outWidth;
            realHeight = outHeight;

            //用原图的高,按请求的宽高比例调整宽度
            cropHeight = toTransform.getHeight();
            cropWidth = (int) (toTransform.getHeight() * (realWidth / realHeight));
            //超出原图边界时改用原图的宽
            if (cropWidth > toTransform.getWidth()) {
                cropWidth = toTransform.getWidth();
                cropHeight = (int) (toTransform.getWidth() * (realHeight / realWidth));
            }
        } else {
            // A square request uses the source's shorter side for both sides, so the source is
            // cropped to a centered square.
            cropWidth = Math.min(toTransform.getWidth(), toTransform.getHeight());
            cropHeight = cropWidth;
        }

        // Scales the corner radius to crop pixels, e.g. 10 at output height 450 becomes about 13.3
        // for a crop height of 600. The field keeps the given radius for the next call.
        float radius = this.radius * (cropHeight / (float) (outHeight));
        Bitmap inBitmap = mBitmapPool.get(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        // Allocates a fresh ARGB_8888 bitmap of the crop size when the pool returns none.
        if (inBitmap == null) {
            inBitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        }


        Canvas canvas = new Canvas(inBitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(toTransform, BitmapShader
                .TileMode.CLAMP, BitmapShader.TileMode.CLAMP);

        //取原图中间部分
        int translateX = (toTransform.getWidth() - cropWidth) / 2;
        int translateY = (toTransform.getHeight() - cropHeight) / 2;

        //如果无需进行平移,那么直接用之前算好的就可以了
        if (translateX != 0 || translateY != 0) {
            Matrix matrix = new Matrix();
            //平移
            matrix.setTranslate(-translateX, -translateY);
            shader.setLocalMatrix(matrix);

        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The canvas is crop-sized, so the rounded rectangle covers the whole output bitmap.
        RectF rectF = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // Each excepted corner is repainted as a radius-by-radius square with the same shader,
        // filling the area the rounded corner left blank.
        if (exceptLeftTop) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (exceptRightTop) {
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        }
        if (exceptLeftBottom) {
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }
        if (exceptRightBotoom) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas
                    .getHeight(), paint);
        }

        return inBitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    /**
     * Two instances are equal when the radius and all four corner flags match.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideCornerTransform)) return false;
        GlideCornerTransform other = (GlideCornerTransform) o;
        return other.radius == radius && other.exceptLeftTop == exceptLeftTop && other.exceptRightTop == exceptRightTop
                && other.exceptLeftBottom == exceptLeftBottom && other.exceptRightBotoom == exceptRightBotoom;
    }

    public String getId() {
        return getClass().getName();
    }

    /**
     * Only the class name and radius feed the hash, so instances that differ only in corner flags
     * share a hash, and equals still tells them apart.
     */
    @Override
    public int hashCode() {
        return Util.hashCode(getId().hashCode(), Util.hashCode(radius));
    }
}

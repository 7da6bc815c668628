/*
 * The image is drawn through a clamped BitmapShader into a new ARGB_8888 bitmap of the same size,
 * filling only a rounded rectangle. The corners and the margin band stay transparent. key() gives
 * Picasso a cache key that differs for each radius and margin pair.
 */
package com.music.musicrc.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds a picture's corners by radius, inset by margin.
 */
public class RoundedCornersTransformation implements Transformation {
    private final int radius;
    private final int margin;

    public RoundedCornersTransformation(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // For a 100x100 source with margin 4 and radius 8, the rectangle spans 4 to 96 on both
        // axes with 8-pixel corner arcs.
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        // Picasso's Transformation contract expects the input to be recycled when a new bitmap is
        // returned. createBitmap made a new one here, so this check always passes.
        if (source != bitmap) {
            source.recycle();
        }
        return bitmap;
    }

    @Override
    public String key() {
        // Picasso caches by this key, so it must change whenever radius or margin changes.
        return "rounded(radius=" + radius + ", margin=" + margin + ")";
    }
}

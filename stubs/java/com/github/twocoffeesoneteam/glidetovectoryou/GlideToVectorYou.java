/*
 * Stand-in for GlideToVectorYou (not served here): fetches an SVG and shows it in an ImageView,
 * parsing and drawing it with AndroidSVG.
 */
package com.github.twocoffeesoneteam.glidetovectoryou;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlideToVectorYou {
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    private Context context;

    public static GlideToVectorYou init() {
        return new GlideToVectorYou();
    }

    public GlideToVectorYou with(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Unlike the library, which loads through Glide using the stored context, this stub ignores
     * that context and fetches the URL itself without caching.
     */
    public void load(Uri uri, ImageView imageView) {
        Handler main = new Handler(Looper.getMainLooper());
        LOADER.execute(() -> {
            try (InputStream in = new URL(uri.toString()).openStream()) {
                SVG svg = SVG.getFromInputStream(in);
                PictureDrawable drawable = new PictureDrawable(svg.renderToPicture());
                main.post(() -> imageView.setImageDrawable(drawable));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}

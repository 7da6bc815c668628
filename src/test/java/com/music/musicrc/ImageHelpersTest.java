/*
 * Checks the image helpers with real pixel data: GraphicsMode NATIVE makes Robolectric draw
 * bitmaps natively, so sizes and pixel colours can be read back. Views come from imageView(),
 * which hosts a 60×60 ImageView in a started dialogo_politica activity. The suspend function
 * getAlbunArt is called from Java through runBlocking on the unconfined dispatcher, with the
 * continuation passed by hand.
 */
package com.music.musicrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PictureDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.music.musicrc.utils.ExtensionsKt;
import com.music.musicrc.utils.ImageLoader;
import com.music.musicrc.utils.RoundedCornersTransformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/**
 * Job 17: network pictures, SVG flags, album art and rounded corners.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageHelpersTest {

    /**
     * Attaching the view with 60×60 layout parameters gives it the size the loaded bitmap is
     * checked against.
     */
    private static ImageView imageView() {
        dialogo_politica host = Robolectric.buildActivity(dialogo_politica.class).setup().get();
        ImageView view = new ImageView(host);
        host.addContentView(view, new FrameLayout.LayoutParams(60, 60));
        return view;
    }

    @Test
    public void networkPictureAndSvgFlagAreShown() {
        ImageView picture = imageView();
        ExtensionsKt.loadNetworkImge(picture, "https://mp3teca.com/img/cielo-andino.png");
        AppFlow.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        // The bitmap matches the view's 60-pixel width.
        assertEquals(60, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        ImageView flag = imageView();
        ExtensionsKt.loadSvg(flag, "https://mp3teca.app/flags/peru.svg");
        // The SVG loader yields a PictureDrawable rather than a bitmap, so the wait checks the
        // drawable type; the flag's intrinsic size is 30×20.
        AppFlow.waitFor(() -> flag.getDrawable() instanceof PictureDrawable);
        assertEquals(30, flag.getDrawable().getIntrinsicWidth());
        assertEquals(20, flag.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void albumArtIsDownloadedForLinksAndAbsentForAFileWithoutArt() throws Exception {
        ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
        Bitmap art = BuildersKt.runBlocking(Dispatchers.getUnconfined(),
                (scope, continuation) -> loader.getAlbunArt("https://mp3teca.com/img/marea.png", continuation));
        // An http link gives a downloaded bitmap 120 pixels wide.
        assertEquals(120, art.getWidth());

        // Three bytes carry no embedded picture, so a plain file path gives null.
        File song = File.createTempFile("cancion", ".mp3");
        Files.write(song.toPath(), new byte[]{0, 1, 2});
        assertNull(BuildersKt.runBlocking(Dispatchers.getUnconfined(),
                (scope, continuation) -> loader.getAlbunArt(song.getPath(), continuation)));

        // A file that cannot be opened has no art either.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/sdcard/borrada.mp3"), new IllegalArgumentException());
        assertNull(BuildersKt.runBlocking(Dispatchers.getUnconfined(),
                (scope, continuation) -> loader.getAlbunArt("/sdcard/borrada.mp3", continuation)));
    }

    @Test
    public void roundedCornersCutTheCornersOnly() {
        // On a 40×40 opaque red square, the corner pixel must end fully transparent while the
        // centre and the middle of the top edge stay red.
        Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        RoundedCornersTransformation rounded = new RoundedCornersTransformation(10, 0);
        Bitmap result = rounded.transform(square);
        assertEquals(0, Color.alpha(result.getPixel(0, 0)));
        assertEquals(Color.RED, result.getPixel(20, 20));
        assertEquals(Color.RED, result.getPixel(20, 0));
    }
}

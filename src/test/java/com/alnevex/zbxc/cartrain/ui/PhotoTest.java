/*
 * Checks PhotoResultActivity and PhotoShowActivity on real bitmaps, using Robolectric's native
 * graphics mode so that encoding, decoding and sizes behave as on a device. photo writes a blank
 * bitmap of the given size and format into the cache directory, and shown reads back the bitmap an
 * ImageView shows. The result test sets an EXIF rotation and expects the shown image to be turned
 * by it and by the user's turn button. It then decodes the Base64 the screen leaves in a static
 * field and checks that image's size.
 */
package com.alnevex.zbxc.cartrain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.ui.view.PhotoView.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** A18: a photo turned by its EXIF angle and by the user, handed back; a photo shown from a file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    /**
     * The try-with-resources closes the stream before ExifInterface reopens the file; the quality
     * of 90 only affects JPEG output.
     */
    private static File photo(String name, int w, int h, Bitmap.CompressFormat format) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
        return file;
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void photoIsTurnedAndHandedBackAsBase64() throws Exception {
        File file = photo("taken.jpg", 40, 20, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(file.getPath());
        // A 90-degree EXIF orientation must make the 40×20 file display 20 wide.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        PhotoResultActivity screen = Robolectric.buildActivity(PhotoResultActivity.class,
                new Intent().putExtra("Key_Photo_Path", file.getPath())).setup().get();
        ImageView view = screen.findViewById(R.id.iv_photo_result);
        assertEquals(20, shown(view).getWidth());
        // The turn button adds another 90 degrees: 40×20 becomes 20×40 from EXIF, then 40×20
        // again, so the width is back to 40.
        screen.findViewById(R.id.result_btn_left).performClick();
        assertEquals(40, shown(view).getWidth());

        screen.findViewById(R.id.base_right).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // mBase64Str is static, so it is read from the class after the screen has finished; the
        // decoded image must keep both turns, 40×20.
        byte[] jpeg = Base64.decode(PhotoResultActivity.mBase64Str, Base64.DEFAULT);
        Bitmap back = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(40, back.getWidth());
        assertEquals(20, back.getHeight());
    }

    @Test
    public void noPathCancelsAtOnce() {
        // With no Key_Photo_Path extra the screen finishes with RESULT_CANCELED during setup.
        PhotoResultActivity screen = Robolectric.buildActivity(PhotoResultActivity.class).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void photoIsShownFromAFile() throws Exception {
        File file = photo("shown.png", 30, 50, Bitmap.CompressFormat.PNG);
        PhotoShowActivity screen = Robolectric.buildActivity(PhotoShowActivity.class,
                new Intent().putExtra("path", file.getPath())).setup().get();
        PhotoView view = screen.findViewById(R.id.imageView);
        // The 30×50 PNG is shown at its full height of 50, zooming is enabled, and the screen's
        // title is set.
        assertEquals(50, shown(view).getHeight());
        assertTrue(view.canZoom());
        assertEquals("查看图片", screen.getTitle().toString());
    }
}

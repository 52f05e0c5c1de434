/*
 * Checks ImageUtils' NV21 helpers and bitmap utilities on tiny images whose expected bytes can be
 * worked out by hand. Robolectric's native graphics mode makes Bitmap hold and return real pixels,
 * which the colour round trip and the rotation check rely on.
 */
package com.arcsoft.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

    private static Bitmap bitmap(int width, int height, int... pixels) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static void assertRoundTrip(int... pixels) {
        Bitmap back = ImageUtils.yuvToBitmap(ImageUtils.getNV21(4, 2, bitmap(4, 2, pixels)), 4, 2);
        for (int i = 0; i < pixels.length; i++) {
            int got = back.getPixel(i % 4, i / 4);
            // Shifts 0, 8 and 16 pick blue, green and red; alpha is not checked, and each channel
            // may drift by up to 6 through the YUV conversion.
            for (int shift = 0; shift <= 16; shift += 8) {
                int want = pixels[i] >> shift & 0xff, have = got >> shift & 0xff;
                assertTrue("pixel " + i + ": " + Integer.toHexString(got), Math.abs(want - have) <= 6);
            }
        }
    }

    @Test
    public void nv21RoundTripKeepsColoursInEveryBlock() {
        int grey = 0xff808080, red = 0xffff0000, blue = 0xff0000ff;
        assertRoundTrip(grey, grey, grey, grey, grey, grey, grey, grey);
        // NV21 keeps one chroma pair per 2x2 block. Red fills both rows of columns 0..1 and blue
        // fills columns 2..3, so each block is one colour and subsampling loses nothing.
        assertRoundTrip(red, red, blue, blue, red, red, blue, blue);
    }

    @Test
    public void nv21ToNv12SwapsChromaPairs() {
        byte[] nv12 = new byte[12];
        ImageUtils.nv21ToNv12(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 12, 13}, nv12, 4, 2);
        // Luma is copied; each chroma pair is swapped, VU becoming UV.
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 11, 10, 13, 12}, nv12);
    }

    @Test
    public void mirrorsReverseLumaRowsAndWholeChromaPairs() {
        // Luma rows are reversed byte by byte, but chroma moves in pairs, so 10, 11 and 12, 13
        // keep their inner order.
        byte[] mirrored = {3, 2, 1, 0, 7, 6, 5, 4, 12, 13, 10, 11};
        byte[] data = {0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 12, 13};
        ImageUtils.mirrorNV21(data, 4, 2);
        assertArrayEquals(mirrored, data);
        data = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 12, 13};
        // Both methods are expected to mirror in place with the same result.
        ImageUtils.mirror(data, 4, 2);
        assertArrayEquals(mirrored, data);
    }

    @Test
    public void rotateBitmapTurnsAndRecyclesSource() {
        Bitmap source = bitmap(2, 1, 0xffff0000, 0xff0000ff);
        Bitmap turned = ImageUtils.rotateBitmap(source, 90);
        assertEquals(1, turned.getWidth());
        assertEquals(2, turned.getHeight());
        // Turning 90 degrees clockwise puts the left pixel on top and the right one below.
        assertEquals(0xffff0000, turned.getPixel(0, 0));
        assertEquals(0xff0000ff, turned.getPixel(0, 1));
        assertTrue(source.isRecycled());
        assertNull(ImageUtils.rotateBitmap(null, 90));
    }

    @Test
    public void faceLocationMustBeCentred() {
        assertTrue(ImageUtils.isFaceLocationOK(new Rect(30, 30, 60, 60), 100, 100));
        // Only the rect at 30..60 on both axes is accepted; one moved toward any edge is expected
        // to fail.
        assertFalse(ImageUtils.isFaceLocationOK(new Rect(10, 30, 40, 60), 100, 100));
        assertFalse(ImageUtils.isFaceLocationOK(new Rect(40, 30, 80, 60), 100, 100));
        assertFalse(ImageUtils.isFaceLocationOK(new Rect(30, 10, 60, 40), 100, 100));
        assertFalse(ImageUtils.isFaceLocationOK(new Rect(30, 50, 60, 80), 100, 100));
    }
}

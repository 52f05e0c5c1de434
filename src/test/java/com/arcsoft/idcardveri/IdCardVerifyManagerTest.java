/*
 * Drives IdCardVerifyManager with no licence call. setUp plants fresh engines in FIC_IdCard as a
 * licensed init would, and frame draws synthetic NV21 faces. Each test calls inputIdCardData,
 * onPreviewData and compareFeature in a chosen order, checking the result codes and which calls
 * clear the ready state.
 */
package com.arcsoft.idcardveri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.arcsoft.facedetection.AFD_FSDKEngine;
import com.arcsoft.facefic.FIC_IdCard;
import com.arcsoft.facerecognition.AFR_FSDKEngine;
import com.arcsoft.facetracking.AFT_FSDKEngine;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class IdCardVerifyManagerTest {

    private static final int W = 96, H = 64;
    private final IdCardVerifyManager manager = IdCardVerifyManager.getInstance();

    /** Puts stand-in engines into FIC_IdCard with init states 0, as a licensed init leaves them. */
    static void license() throws Exception {
        FIC_IdCard fic = FIC_IdCard.getInstance();
        Object[] fields = {"AFD_Engine", new AFD_FSDKEngine(), "AFT_Engine", new AFT_FSDKEngine(),
                "AFR_Engine", new AFR_FSDKEngine(), "AFR_Engine2", new AFR_FSDKEngine(),
                "AFD_InitState", 0, "AFT_InitState", 0, "AFR_initState", 0, "AFR_initState2", 0};
        // Names and values alternate, hence the step of two; a renamed field makes
        // getDeclaredField throw, failing every test in setUp.
        for (int i = 0; i < fields.length; i += 2) {
            Field field = FIC_IdCard.class.getDeclaredField((String) fields[i]);
            field.setAccessible(true);
            field.set(fic, fields[i + 1]);
        }
    }

    /** An NV21 frame: a plain background and square faces {left, top, size, mark column 0..3}. */
    static byte[] frame(int[]... faces) {
        // For 96x64 the frame is 9216 bytes: luma 200, then chroma at neutral 128. A face is a
        // luma-100 square with a quarter-size luma-20 mark in column f[3]; {8, 8, 32, 1} covers
        // 8..39 with the mark at 16..23. Both lumas sit more than 40 from the border's 200, so
        // AFD_FSDKEngine sees square and mark as one face.
        byte[] nv21 = new byte[W * H * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        Arrays.fill(nv21, 0, W * H, (byte) 200);
        for (int[] f : faces) {
            fill(nv21, f[0], f[1], f[2], 100);
            fill(nv21, f[0] + f[3] * f[2] / 4, f[1] + f[2] / 4, f[2] / 4, 20);
        }
        return nv21;
    }

    /**
     * No clipping: a square past the right edge wraps into the next row, and one past the bottom
     * writes into chroma.
     */
    private static void fill(byte[] nv21, int left, int top, int size, int luma) {
        for (int y = top; y < top + size; y++) {
            Arrays.fill(nv21, y * W + left, y * W + left + size, (byte) luma);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Reapplied before each test, as earlier jnit or unInit calls may have changed FIC_IdCard.
        license();
    }

    @Test
    public void jnitChecksKeysAndLicence() throws Exception {
        assertEquals(10001, manager.jnit("", "key"));
        assertEquals(10001, manager.jnit("app", null));
        // A refused licence is expected to leave the manager unusable, so the next ID-card input
        // fails with -1.
        assertEquals(AFR_FSDKEngine.LICENCE_REFUSED, manager.jnit("app", "key"));
        assertEquals(-1, manager.inputIdCardData(frame(new int[]{8, 8, 32, 1}), W, H).getErrCode());
    }

    @Test
    public void idCardFrameGivesLargerFace() {
        // Faces of 16 and 32 pixels; the 32-pixel one is expected, as Rect(40, 8, 72, 40).
        DetectFaceResult result = manager.inputIdCardData(frame(new int[]{4, 4, 16, 1}, new int[]{40, 8, 32, 2}), W, H);
        assertEquals(1000, result.getErrCode());
        assertEquals(new Rect(40, 8, 72, 40), result.getFaceRect());
    }

    @Test
    public void cameraFrameFoundByTrackingAndDetection() {
        byte[] camera = frame(new int[]{20, 12, 40, 0});
        // The face is expected whichever value the last argument takes.
        assertEquals(1000, manager.onPreviewData(camera, W, H, true).getErrCode());
        assertEquals(new Rect(20, 12, 60, 52), manager.onPreviewData(camera, W, H, false).getFaceRect());
    }

    @Test
    public void compareFeatureTellsSameFromDifferentFace() {
        // AFR_FSDKEngine samples a 16x16 grid scaled to the face, so the column-1 mark fills the
        // cells in rows and columns 4..7 for both the 32- and 56-pixel faces, and the score is
        // about 1.
        manager.inputIdCardData(frame(new int[]{8, 8, 32, 1}), W, H);
        manager.onPreviewData(frame(new int[]{30, 4, 56, 1}), W, H, true);
        CompareResult same = manager.compareFeature(0.82);
        assertEquals(1000, same.getErrCode());
        assertTrue(same.isSuccess());

        manager.inputIdCardData(frame(new int[]{8, 8, 32, 1}), W, H);
        // Column 3 moves the mark to columns 12..15. After the mean of 95 is removed the cosine is
        // negative, and the engine clamps it to 0.
        manager.onPreviewData(frame(new int[]{30, 4, 56, 3}), W, H, true);
        CompareResult other = manager.compareFeature(0.82);
        assertEquals(1000, other.getErrCode());
        assertFalse(other.isSuccess());
        assertTrue(other.getResult() < same.getResult());
    }

    @Test
    public void badFramesGiveTheirCodes() {
        // 10001 for null data, 10002 for an array too short for the frame, 10003 for a frame with
        // no face.
        assertEquals(10001, manager.inputIdCardData(null, W, H).getErrCode());
        assertEquals(10002, manager.inputIdCardData(new byte[10], W, H).getErrCode());
        assertEquals(10003, manager.inputIdCardData(frame(), W, H).getErrCode());
        assertEquals(10001, manager.onPreviewData(null, W, H, true).getErrCode());
        assertEquals(10002, manager.onPreviewData(new byte[10], W, H, false).getErrCode());
        assertEquals(10003, manager.onPreviewData(frame(), W, H, true).getErrCode());
    }

    @Test
    public void compareFeatureNeedsCameraFeatureAndEngines() {
        // A faceless camera frame leaves no camera feature, giving 10004; the same code is
        // expected after unInit.
        manager.onPreviewData(frame(), W, H, true);
        manager.inputIdCardData(frame(new int[]{8, 8, 32, 1}), W, H);
        assertEquals(10004, manager.compareFeature(0.82).getErrCode());

        manager.inputIdCardData(frame(new int[]{8, 8, 32, 1}), W, H);
        manager.onPreviewData(frame(new int[]{8, 8, 32, 1}), W, H, true);
        manager.unInit();
        assertEquals(10004, manager.compareFeature(0.82).getErrCode());
    }

    @Test
    public void failedIdCardAndFinishedComparisonClearReadyFlags() {
        assertEquals(10003, manager.inputIdCardData(frame(), W, H).getErrCode());
        manager.onPreviewData(frame(new int[]{8, 8, 32, 1}), W, H, true);
        // A failed ID-card input gives 10005 even with a camera face ready.
        assertEquals(10005, manager.compareFeature(0.82).getErrCode());

        manager.onPreviewData(frame(new int[]{8, 8, 32, 1}), W, H, true);
        // A failed ID-card input is expected to clear the camera feature too.
        assertEquals(10003, manager.inputIdCardData(frame(), W, H).getErrCode());
        assertEquals(10004, manager.compareFeature(0.82).getErrCode());

        manager.inputIdCardData(frame(new int[]{8, 8, 32, 1}), W, H);
        manager.onPreviewData(frame(new int[]{8, 8, 32, 1}), W, H, true);
        assertEquals(1000, manager.compareFeature(0.82).getErrCode());
        // A finished comparison consumes both inputs, so repeating it gives 10004.
        assertEquals(10004, manager.compareFeature(0.82).getErrCode());
    }
}

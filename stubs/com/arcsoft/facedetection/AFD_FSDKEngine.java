package com.arcsoft.facedetection;

import java.util.List;

/**
 * Stand-in for the native still-image face detection engine, which can't be had here. Its licence
 * check refuses every key. Detection works on the NV21 frame's luma plane: each 4-connected group
 * of pixels whose luma differs from the frame's border luma by more than FACE_THRESHOLD is one face.
 */
public class AFD_FSDKEngine {

    public static final int LICENCE_REFUSED = 90001;
    public static final int FACE_THRESHOLD = 40;

    /**
     * All arguments are ignored here, unlike the real engine, which returns 0 for a valid appId
     * and key.
     */
    public AFD_FSDKError AFD_FSDK_InitialFaceEngine(String appId, String sdkKey, int orientPriority, int scale, int maxFaceNum) {
        return new AFD_FSDKError(LICENCE_REFUSED);
    }

    public AFD_FSDKError AFD_FSDK_UninitialFaceEngine() {
        return new AFD_FSDKError(0);
    }

    /**
     * The format argument is ignored in this stub, whereas the real engine reads the frame by that
     * format.
     */
    public AFD_FSDKError AFD_FSDK_StillImageFaceDetection(byte[] data, int width, int height, int format, List<AFD_FSDKFace> result) {
        int size = width * height;
        int border = 0;
        for (int x = 0; x < width; x++) {
            border += (data[x] & 0xff) + (data[size - width + x] & 0xff);
        }
        for (int y = 0; y < height; y++) {
            border += (data[y * width] & 0xff) + (data[y * width + width - 1] & 0xff);
        }
        border /= 2 * (width + height);

        boolean[] seen = new boolean[size];
        int[] stack = new int[size];
        for (int start = 0; start < size; start++) {
            if (seen[start] || !isFace(data[start], border)) {
                continue;
            }
            int left = width, top = height, right = -1, bottom = -1;
            int count = 0;
            seen[start] = true;
            stack[count++] = start;
            while (count > 0) {
                int p = stack[--count];
                int x = p % width, y = p / width;
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
                int[] neighbours = {p - width, p + width, x > 0 ? p - 1 : -1, x < width - 1 ? p + 1 : -1};
                for (int n : neighbours) {
                    if (n >= 0 && n < size && !seen[n] && isFace(data[n], border)) {
                        seen[n] = true;
                        stack[count++] = n;
                    }
                }
            }
            AFD_FSDKFace face = new AFD_FSDKFace();
            face.mRect.set(left, top, right + 1, bottom + 1);
            result.add(face);
        }
        return new AFD_FSDKError(0);
    }

    private static boolean isFace(byte luma, int border) {
        return Math.abs((luma & 0xff) - border) > FACE_THRESHOLD;
    }
}

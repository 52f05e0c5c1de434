package com.arcsoft.facerecognition;

import android.graphics.Rect;

import java.nio.ByteBuffer;

/**
 * Stand-in for the native face recognition engine, which can't be had here. Its licence check
 * refuses every key. A feature is the face's luma sampled onto a GRID x GRID grid with its mean
 * removed; two features match by their cosine similarity, clamped to 0..1.
 */
public class AFR_FSDKEngine {

    public static final int LICENCE_REFUSED = 90003;
    public static final int GRID = 16;

    /**
     * Ignores its keys; the real engine returns 0 for a valid licence.
     */
    public AFR_FSDKError AFR_FSDK_InitialEngine(String appId, String sdkKey) {
        return new AFR_FSDKError(LICENCE_REFUSED);
    }

    public AFR_FSDKError AFR_FSDK_UninitialEngine() {
        return new AFR_FSDKError(0);
    }

    /**
     * Format and orientation are ignored in this stub; the real engine uses both to read the face.
     */
    public AFR_FSDKError AFR_FSDK_ExtractFRFeature(byte[] data, int width, int height, int format, Rect rect, int orientation, AFR_FSDKFace face) {
        float[] grid = new float[GRID * GRID];
        float mean = 0;
        for (int i = 0; i < grid.length; i++) {
            int x = rect.left + (2 * (i % GRID) + 1) * rect.width() / (2 * GRID);
            int y = rect.top + (2 * (i / GRID) + 1) * rect.height() / (2 * GRID);
            grid[i] = data[y * width + x] & 0xff;
            mean += grid[i] / grid.length;
        }
        ByteBuffer feature = ByteBuffer.wrap(face.mFeatureData);
        for (float value : grid) {
            feature.putFloat(value - mean);
        }
        return new AFR_FSDKError(0);
    }

    public AFR_FSDKError AFR_FSDK_FacePairMatching(AFR_FSDKFace first, AFR_FSDKFace second, AFR_FSDKMatching matching) {
        ByteBuffer a = ByteBuffer.wrap(first.mFeatureData);
        ByteBuffer b = ByteBuffer.wrap(second.mFeatureData);
        double dot = 0, normA = 0, normB = 0;
        for (int i = 0; i < GRID * GRID; i++) {
            float x = a.getFloat(), y = b.getFloat();
            dot += x * y;
            normA += x * x;
            normB += y * y;
        }
        matching.mScore = normA == 0 || normB == 0 ? 0 : (float) Math.max(0, Math.min(1, dot / Math.sqrt(normA * normB)));
        return new AFR_FSDKError(0);
    }
}

/*
 * Converts images between ARGB bitmaps and NV21/NV12 frames, which store a full-size Y plane
 * followed by one interleaved chroma pair per 2x2 pixel block, and mirrors such frames in place.
 * getNV21 reads a bitmap's pixels into an int array and passes them to toNv21Pixels for encoding,
 * while yuvToBitmap decodes NV21 back into an ARGB_8888 bitmap. The remaining helpers rotate a
 * bitmap, recycling the input, and check whether a face rectangle lies near the frame centre. No
 * state is kept between calls.
 */
package com.arcsoft.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

public class ImageUtils {

    /**
     * 取每一行的像素，生成NV21格式数据 <br>
     * 这里可以调用getPixels，一次性获取Bitmap的所有像素，使用int[]承载来提高计算速度
     *
     * @return byte[]
     */
    public static byte[] getNV21(final int width, final int height, final Bitmap bitmap) {
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // The buffer holds width*height luma bytes plus half that again for chroma, e.g. 640x480
        // gives 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        toNv21Pixels(nv21, argb, width, height);

        return nv21;
    }

    private static void toNv21Pixels(byte[] yuv420sp, int[] argb, int width, int height) {
        final int frameSize = width * height;
        int yIndex = 0, uvIndex = frameSize;
        int R, G, B, Y, U, V, index = 0;
        for (int j = 0; j < height; ++j) {
            for (int i = 0; i < width; ++i) {
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = argb[index] & 0xff;
                // well known RGB to YUV algorithm
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                yuv420sp[yIndex++] = (byte) ((Y > 255) ? 255 : ((Y < 0) ? 0 : Y));
                // Chroma is sampled only from the pixel at an even row and even running index, so
                // one V,U pair stands for each 2x2 block; the bound keeps both writes inside the
                // array.
                if (j % 2 == 0 && index % 2 == 0 && uvIndex < (yuv420sp.length - 1)) {
                    yuv420sp[uvIndex++] = (byte) ((V > 255 ? 255 : (V < 0 ? 0 : V)));
                    yuv420sp[uvIndex++] = (byte) ((U > 255 ? 255 : (U < 0 ? 0 : U)));
                }

                index++;
            }
        }
    }

    /**
     * NV21转换为NV12
     *
     * @param nv21   NV21数据
     * @param nv12   NV12数据
     * @param width  图像宽度
     * @param height 图像高度
     */
    public static void nv21ToNv12(byte[] nv21, byte[] nv12, int width, int height) {
        // Null buffers return without effect; nv12 must be at least width*height*3/2 bytes.
        if (nv21 == null || nv12 == null)
            return;
        int imgSize = width * height;
        System.arraycopy(nv21, 0, nv12, 0, imgSize);
        // This loop moves each V byte to the odd offset and the next loop moves each U byte to the
        // even offset, so NV21 "V0 U0" becomes NV12 "U0 V0".
        for (int j = 0; j < imgSize / 2; j += 2) {
            nv12[imgSize + j + 1] = nv21[j + imgSize];
        }
        for (int j = 0; j < imgSize / 2; j += 2) {
            nv12[imgSize + j] = nv21[j + imgSize + 1];
        }
    }

    /**
     * 镜像左右对换 <br>
     * 这里是直接对原始数据进行修改覆盖，可自行进行修改
     */
    public static void mirrorNV21(byte[] data, int width, int height) {
        for (int i = 0; i < height; i++) {
            // Swaps bytes from both ends of each Y row toward the middle; with an odd width the
            // centre byte stays put.
            for (int begin = width * i, end = width * (i + 1) - 1; begin < end; begin++, end--) {
                byte temp = data[begin];
                data[begin] = data[end];
                data[end] = temp;
            }
        }

        int uvStart = width * height;

        //每个U,V数据，占4个Y数据。要完全镜像，也是对应每个数据，而不是每两个数据。否则在左右各一个窄条，有颜色干扰。
        //UV两个通道的像素，走相同的坐标。
        for (int i = 0; i < height / 2; i++) {
            // Each chroma row is width bytes of V,U pairs, and end starts at the last pair, so
            // pairs are swapped as units: "V0 U0 V1 U1" becomes "V1 U1 V0 U0" and the V-then-U
            // order inside each pair is kept.
            for (int begin = uvStart + width * i, end = uvStart + width * (i + 1) - 2; begin < end; begin += 2, end -= 2) {
                byte temp = data[begin];
                data[begin] = data[end];
                data[end] = temp;

                temp = data[begin + 1];
                data[begin + 1] = data[end + 1];
                data[end + 1] = temp;
            }
        }
    }

    // 对NV21/NV12数据做左右镜像，直接修改原始数据
    public static void mirror(byte[] data, int width, int height) {
        for (int i = 0; i < height; i++) {
            for (int begin = i * width, end = (i + 1) * width - 1; begin < end; begin++, end--) {
                byte temp = data[begin];
                data[begin] = data[end];
                data[end] = temp;
            }
        }

        int uvStart = width * height;
        // UV两个通道的像素成对交换
        for (int i = 0; i < height / 2; i++) {
            // Offsets here are relative to the chroma row start and uvStart is added on access,
            // giving the same pairwise swap as mirrorNV21.
            for (int begin = i * width, end = (i + 1) * width - 2; begin < end; begin += 2, end -= 2) {
                byte temp = data[begin + uvStart];
                data[begin + uvStart] = data[end + uvStart];
                data[end + uvStart] = temp;

                temp = data[begin + uvStart + 1];
                data[begin + uvStart + 1] = data[end + uvStart + 1];
                data[end + uvStart + 1] = temp;
            }
        }
    }

    private Rect rotateRect(Rect rect, int oldWidth, int oldHeight, int desWidth, int desHeight) {
        Rect rotatedRect = new Rect(rect);
        rect.right = desWidth - rotatedRect.top;
        rect.left = desWidth - rotatedRect.bottom;
        rect.top = rotatedRect.right;
        rect.bottom = rotatedRect.left;

        float wScalar = (float) desWidth / oldHeight;
        float hScalar = (float) desHeight / oldWidth;

        rotatedRect.left = (int) (rect.left / wScalar);
        rotatedRect.right = (int) (rect.right / wScalar);

        rotatedRect.top = (int) (rect.top / hScalar);
        rotatedRect.bottom = (int) (rect.bottom / hScalar);

        return rotatedRect;
    }

    //NV21转换成bitmap
    public static Bitmap yuvToBitmap(byte[] yuv, int width, int height) {
        int size = width * height;
        int u, y1;

        int i;
        int[] argb = new int[size];
        for (i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                y1 = yuv[i * width + j] & 0xff;

                // Row i>>1 and column j&~1 pick the pair shared by a 2x2 block; for width 8, pixel
                // (3,5) reads V at size+12 and U at size+13.
                int v = (yuv[size + (i >> 1) * width + (j & ~1)] & 0xff);
                u = (yuv[size + (i >> 1) * width + (j & ~1) + 1] & 0xff);

                // Luma below 16 is raised to 16 so that (Y,U,V) = (16,128,128) decodes to exactly
                // black.
                y1 = y1 < 16 ? 16 : y1;

                int r = Math.round(1.164f * (y1 - 16) + 1.596f * (v - 128));
                int g = Math.round(1.164f * (y1 - 16) - 0.813f * (v - 128) - 0.391f * (u - 128));
                int b = Math.round(1.164f * (y1 - 16) + 2.018f * (u - 128));

                // Saturated inputs can push the float results past 0..255, so each channel is
                // clamped before packing.
                r = r < 0 ? 0 : (r > 255 ? 255 : r);
                g = g < 0 ? 0 : (g > 255 ? 255 : g);
                b = b < 0 ? 0 : (b > 255 ? 255 : b);

                argb[i * width + j] = 0xff000000 + (r << 16) + (g << 8) + b;
            }
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.setPixels(argb, 0, width, 0, 0, width, height);
        return bmp;
    }

    //旋转Bitmap及内存回收
    public static Bitmap rotateBitmap(Bitmap source, float orientation) {
        if (source != null) {
            int w = source.getWidth();
            int h = source.getHeight();
            Matrix matrix = new Matrix();
            matrix.setRotate(orientation);
            // createBitmap can hand back the source itself when no new bitmap is needed, and the
            // check below keeps it from being recycled in that case.
            Bitmap target = Bitmap.createBitmap(source, 0, 0, w, h, matrix, false);
            //释放资源
            if (target.equals(source)) {
                return target;
            }
            // After this the caller must use only the returned bitmap.
            source.recycle();
            return target;
        } else {
            return null;
        }
    }

    /**
     * 根据所检测到的人脸大小来判断人是离屏幕远了还是近了
     * 并且根据人脸的位置来判断人是在中间还是左右偏了
     * 如果人脸的大小和位置在合适的范围内，则返回true
     *
     * @param rect   所检测到的人脸框
     * @param width  图像宽度
     * @param height 图像高度
     * @return 人脸位置是否合适，如果合适则返回true，否则返回false
     */
    public static boolean isFaceLocationOK(Rect rect, int width, int height) {
        // 这里取值0.2-0.7是指：人脸在宽度0.2-0.7的范围内时，认为位置合适
        if (rect.left > width * 0.2 && rect.right < width * 0.7 && (rect.bottom < height * 0.75
                && rect.top > height * 0.25)) {
            // Bounds are strict: for 640x480 the face must have left > 128, right < 448, top > 120
            // and bottom < 360, so a box touching a limit is rejected.
            return true;
        } else {
            return false;
        }
    }
}

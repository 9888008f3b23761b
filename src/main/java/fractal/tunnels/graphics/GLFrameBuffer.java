package fractal.tunnels.graphics;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;

/**
 * Saves what the GL surface shows as a PNG image file.
 */
public class GLFrameBuffer {
    /**
     * Folder the images go to; the visual's screen sets it.
     */
    public static File directory;

    public static void savePixels(int x, int y, int w, int h) {
        int[] source = new int[w * h];
        GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, IntBuffer.wrap(source));
        // GL gives RGBA bytes from the bottom row up; a Bitmap wants ARGB ints from the top.
        int[] pixels = new int[w * h];
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int p = source[i * w + j];
                pixels[(h - i - 1) * w + j] = (p & 0xff00ff00) | ((p << 16) & 0x00ff0000) | ((p >> 16) & 0xff);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        File file = new File(directory, "tunnel_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

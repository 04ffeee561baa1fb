// Stand-in for the AR engine's native side, which is not rebuilt here. It holds frames under
// handles that stand for native pointers and answers TrackedImage's calls from them.
package com.jalvolix.ar;

import java.util.ArrayList;
import java.util.List;

public class MaxstARJNI {

    private record Frame(int width, int height, int format, byte[] data) {}

    private static final List<Frame> frames = new ArrayList<>();

    /** Puts a frame in, as the engine does, and gives its handle (never 0). */
    public static synchronized long putFrame(int width, int height, int format, byte[] data) {
        frames.add(new Frame(width, height, format, data.clone()));
        return frames.size();
    }

    private static synchronized Frame frame(long cPtr) {
        return frames.get((int) cPtr - 1);
    }

    public static int TrackedImage_getWidth(long cPtr) {
        return frame(cPtr).width;
    }

    public static int TrackedImage_getHeight(long cPtr) {
        return frame(cPtr).height;
    }

    public static int TrackedImage_getLength(long cPtr) {
        return frame(cPtr).data.length;
    }

    public static int TrackedImage_getFormat(long cPtr) {
        return frame(cPtr).format;
    }

    public static void TrackedImage_getData(long cPtr, byte[] data, int length) {
        System.arraycopy(frame(cPtr).data, 0, data, 0, length);
    }
}

/*
 * Checks that one TrackedImage, moved between engine handles, reports each frame's own size,
 * format and bytes, with codes 1 and 2 read as RGB888 and YUV420SP.
 */
package com.jalvolix.ar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TrackedImageTest {

    @Test
    public void eachFrameGivesItsOwnSizeFormatAndBytesThenNoFrameGivesWidthZero() {
        byte[] rgb = {1, 2, 3, 4, 5, 6};
        byte[] nv21 = {9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 1, 2};
        long small = MaxstARJNI.putFrame(2, 1, 1, rgb);
        long large = MaxstARJNI.putFrame(4, 2, 2, nv21);
        TrackedImage image = new TrackedImage();
        // A longer frame after a shorter one, then a shorter one again, on the same object.
        for (long frame : new long[] {small, large, small}) {
            image.setData(frame);
            assertEquals(frame == small ? "2x1 RGB888" : "4x2 YUV420SP",
                    image.getWidth() + "x" + image.getHeight() + " " + image.getFormat());
            assertArrayEquals(frame == small ? rgb : nv21, image.getData());
        }
        // The stub would throw for handle 0, since it would look up frame index -1. So width 0 has
        // to come from TrackedImage itself, without asking the engine.
        image.setData(0);
        assertEquals(0, image.getWidth());
    }
}

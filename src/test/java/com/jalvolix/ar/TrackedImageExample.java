/*
 * Feeds two frames from the engine stub into one TrackedImage: a 2 by 1 RGB888 frame of six bytes,
 * then a 2 by 2 GRAY8 frame of four. For each it prints the size, format, length and copied bytes.
 */
package com.jalvolix.ar;

/**
 * Plays the AR engine: puts two frames in and prints what TrackedImage reads of each.
 * mvn test-compile; java -cp target/classes:target/test-classes com.jalvolix.ar.TrackedImageExample
 */
public class TrackedImageExample {

    public static void main(String[] args) {
        TrackedImage image = new TrackedImage();
        long[] frames = {MaxstARJNI.putFrame(2, 1, 1, new byte[] {10, 20, 30, 40, 50, 60}),
                MaxstARJNI.putFrame(2, 2, 4, new byte[] {1, 2, 3, 4})};
        for (long frame : frames) {
            image.setData(frame);
            System.out.println(image.getWidth() + "x" + image.getHeight() + " " + image.getFormat() + ", "
                    + image.getLength() + " bytes: " + java.util.Arrays.toString(image.getData()));
        }
    }
}

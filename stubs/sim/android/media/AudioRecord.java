// Stand-in for the microphone that pocketsphinx records through. It plays 16 kHz mono 16-bit
// little-endian PCM from the file named by the system property "microphone", as fast as it is
// read, then silence. With no readable file it stays uninitialised, as a busy microphone does.
package sim.android.media;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class AudioRecord {

    private ShortBuffer samples;
    private int recordingState = 1;

    /**
     * All five arguments are ignored, unlike Android, which configures the recording from them.
     */
    public AudioRecord(int source, int sampleRate, int channels, int encoding, int bufferSize) {
        try {
            samples = ByteBuffer.wrap(Files.readAllBytes(Paths.get(System.getProperty("microphone", ""))))
                    .order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        } catch (IOException e) {
            samples = null;
        }
    }

    /** 1 when the microphone is ready, 0 when it is uninitialised or released. */
    public int getState() {
        return samples == null ? 0 : 1;
    }

    /** 3 while recording, 1 when stopped. */
    public int getRecordingState() {
        return recordingState;
    }

    public void startRecording() {
        // When uninitialised, the record just stays stopped here, unlike Android, which throws
        // IllegalStateException.
        if (samples != null) {
            recordingState = 3;
        }
    }

    /** Gives the next samples of the file, silence after its end, and -1 once released. */
    public int read(short[] buffer, int offset, int size) {
        if (samples == null) {
            return -1;
        }
        int played = Math.min(size, samples.remaining());
        samples.get(buffer, offset, played);
        Arrays.fill(buffer, offset + played, offset + size, (short) 0);
        return size;
    }

    public void stop() {
        recordingState = 1;
    }

    public void release() {
        stop();
        samples = null;
    }
}

/*
 * Drives PocketSphinxFactory through its static calls as Unity would, inside a Robolectric
 * activity set as UnityPlayer.currentActivity. Speech enters through the AudioRecord stub, which
 * reads the file named by the microphone property, and every reply comes back through the
 * UnitySendMessage stub as a log line of the form GameObject.method: message. The helpers make
 * that file, start the recognizer, run the main looper and search the log. The log must be cleared
 * between phases, because received takes the first match and an old message would answer a new
 * wait.
 */
package com.alvovex.rnd.armoney.pocketsphinxandroidlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedLooper;

/** Calls the plug-in as Unity does, with speech from espeak-ng on the stand-in microphone. */
@RunWith(RobolectricTestRunner.class)
public class PocketSphinxFactoryTest {

    private ActivityController<Activity> unity;

    @Before
    public void startUnity() {
        unity = Robolectric.buildActivity(Activity.class).setup();
        UnityPlayer.currentActivity = unity.get();
        ShadowLog.clear();
    }

    /** Speaks the phrase into a raw file for the microphone, as README says. */
    static String speech(String phrase) throws Exception {
        String raw = File.createTempFile("speech", ".raw").getPath();
        // espeak-ng's WAV goes through sox into headerless 16 kHz mono signed 16-bit little-endian
        // samples, the layout the AudioRecord stub reads, with half a second of silence added at
        // the start. The shell reports the exit status of sox, the last command, and it must be 0.
        assertEquals(0, new ProcessBuilder("sh", "-c", "espeak-ng --stdout '" + phrase + "' | sox -t wav - -r 16000"
                + " -c 1 -b 16 -e signed-integer -L " + raw + " pad 0.5").inheritIO().start().waitFor());
        return raw;
    }

    static void initiate(String microphone) {
        // The AudioRecord stub reads this property each time one is constructed, so it is set
        // before initiation. Every reply is prefixed with the GameObject name Speech.
        System.setProperty("microphone", microphone);
        PocketSphinxFactory.initiateRecognizer("Speech");
    }

    /** Runs the main looper and gives the first message Unity received that starts with the prefix. */
    static String received(String prefix) {
        // Runs the tasks already posted to the main looper, so replies posted there reach the log
        // before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("UnityPlayer").stream().map(item -> item.msg)
                .filter(message -> message.startsWith(prefix)).findFirst().orElse(null);
    }

    static String await(String prefix) {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        // The recognizer drops its unhandled events when an utterance ends: take each as it comes.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; looper.poll(20)) {
            String message = received(prefix);
            if (message != null) {
                return message;
            }
        }
        // fail throws AssertionError, so the null return is never reached.
        fail("Unity received no " + prefix);
        return null;
    }

    @Test
    public void pingAnswers() {
        assertEquals("ping received from Unity", PocketSphinxFactory.ping(" from Unity"));
    }

    @Test
    public void recognisesPhrasesAndSendsTheFinalOneWhenStopped() throws Exception {
        // Each pair is a spoken phrase and the callback name its final result must arrive under.
        // The second round renames that callback to Heard.
        String[][] phrases = {{"show my money", "RecognizerFinalSuccess"}, {"open the menu", "Heard"}};
        for (String[] phrase : phrases) {
            initiate(speech(phrase[0]));
            await("Speech.InitiationComplete: done");
            // Unity may rename a callback; the messages follow it.
            PocketSphinxFactory.instance.finalSuccessFunctionCallbackName = phrase[1];
            PocketSphinxFactory.startListening();
            await("Speech.RecognizerPartialSuccess: " + phrase[0]);
            PocketSphinxFactory.stopListening();
            // After stopping, the final result must carry the phrase under the current callback
            // name, for example Speech.Heard: open the menu in the second round.
            assertEquals("Speech." + phrase[1] + ": " + phrase[0], await("Speech." + phrase[1] + ":"));
            PocketSphinxFactory.shutDown();
            // Without this, the first round's InitiationComplete would satisfy the second round's
            // wait at once.
            ShadowLog.clear();
        }
    }

    @Test
    public void withoutMicrophoneOrGrammarReportsTheFailureAndNeverDone() throws Exception {
        initiate("no-microphone.raw");
        await("Speech.RecognizerError: Failed to init recognizer java.io.IOException");
        // The grammar must exist at this absolute path on the machine running the test, or
        // renameTo fails the assertion. With it moved away, initiation is expected to fail with a
        // RuntimeException.
        File grammar = new File("/storage/emulated/0/Android/data/com.alvovex.rnd.livingmoney/files/Unity/StreamingAssets/sync/menu.gram");
        File away = new File(grammar.getPath() + ".away");
        assertTrue(grammar.renameTo(away));
        try {
            initiate(File.createTempFile("silence", ".raw").getPath());
            await("Speech.RecognizerError: Failed to init recognizer java.lang.RuntimeException");
        } finally {
            away.renameTo(grammar);
        }
        // The log is not cleared between the two attempts, so this proves neither of them reported
        // completion.
        assertNull(received("Speech.InitiationComplete"));
    }

    @Test
    public void listeningBeforeInitiationSendsNothing() {
        PocketSphinxFactory.instance = null;
        PocketSphinxFactory.startListening();
        PocketSphinxFactory.stopListening();
        // An empty prefix matches any message, so null means Unity received nothing at all.
        assertNull(received(""));
    }

    @Test
    public void timeoutIsReportedAndListeningGoesOnUntilShutDown() throws Exception {
        initiate(File.createTempFile("silence", ".raw").getPath());
        await("Speech.InitiationComplete: done");
        PocketSphinxFactory.startListening();
        // Silence gives no result, so a timeout is reported. Clearing the log and waiting again
        // shows that listening restarted and timed out once more.
        await("Speech.RecognizerError: Timeout reached. Restarting.");
        ShadowLog.clear();
        await("Speech.RecognizerError: Timeout reached. Restarting.");
        PocketSphinxFactory.stopListening();
        PocketSphinxFactory.shutDown();
        PocketSphinxFactory.startListening();
        await("Speech.RecognizerError: Failed to start recording.");
    }

    @Test
    public void fragmentIsRetainedAndShutsTheRecognizerDownWhenDestroyed() throws Exception {
        initiate(File.createTempFile("silence", ".raw").getPath());
        await("Speech.InitiationComplete: done");
        unity.recreate();
        // The fragment retained across recreation must be the very object the factory holds.
        assertSame(PocketSphinxFactory.instance, unity.get().getFragmentManager().findFragmentByTag("SphinxRecognizer"));
        unity.destroy();
        // Destroying the activity must have shut the recognizer down, so starting gives the same
        // failure as after shutDown.
        PocketSphinxFactory.startListening();
        await("Speech.RecognizerError: Failed to start recording.");
    }
}

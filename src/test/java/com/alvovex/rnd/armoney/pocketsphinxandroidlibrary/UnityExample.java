/*
 * Runs one whole session as Unity would and then prints every message Unity received. The steps
 * are ping, initiation on GameObject Speech, listening until end of speech, stopping for the final
 * result, and shut-down. Each wait uses the test's await, which fails after 30 seconds.
 */
package com.alvovex.rnd.armoney.pocketsphinxandroidlibrary;

import static com.alvovex.rnd.armoney.pocketsphinxandroidlibrary.PocketSphinxFactoryTest.await;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part, with the speech file that -Dmicrophone names on the microphone, and prints
 * each message Unity receives: mvn test -Dtest=UnityExample -Dmicrophone=speech.raw
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println(PocketSphinxFactory.ping(" from Unity"));
        PocketSphinxFactory.initiateRecognizer("Speech");
        await("Speech.InitiationComplete: done");
        PocketSphinxFactory.startListening();
        // End of speech arrives through the RecognizerError callback, so that is the message
        // awaited.
        await("Speech.RecognizerError: onEndOfSpeech");
        PocketSphinxFactory.stopListening();
        await("Speech.RecognizerFinalSuccess");
        PocketSphinxFactory.shutDown();
        ShadowLog.getLogsForTag("UnityPlayer").forEach(item -> System.out.println(item.msg));
    }
}

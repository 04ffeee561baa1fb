package com.alvovex.rnd.armoney.pocketsphinxandroidlibrary;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import edu.cmu.pocketsphinx.SpeechRecognizerSetup;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Headless fragment that forwards recognizer events to the Unity object named by gameObjectName,
 * calling the methods named by the callback fields.
 */
public class PocketSphinxFactory extends Fragment implements RecognitionListener {

    /* Named searches allow to quickly reconfigure the decoder */
    private static final String KWS_SEARCH = "wakeup";
    /* Keyword we are looking for to activate menu */
    private static final String KEYPHRASE = "hello lincoln";


    private static final String MENU_SEARCH = "menu";

    public String finalSuccessFunctionCallbackName = "RecognizerFinalSuccess";

    public String partialSuccessFunctionCallbackName = "RecognizerPartialSuccess";
    public String errorFunctionCallbackName = "RecognizerError";
    public String initiationCompletedCallbackName = "InitiationComplete";

    public static PocketSphinxFactory instance;
    public SpeechRecognizer recognizer;
    public String gameObjectName;

    public boolean isListening;

    public static String ping(String input){
        return "ping received" + input;
    }

    /**
     * Each call replaces the static instance and removes the one before, whose onDestroy shuts
     * its recognizer down. The fragment is added under TAG, and setup starts at once.
     */
    public static void initiateRecognizer(String objectName){
        if (instance != null && instance.isAdded()) {
            instance.getFragmentManager().beginTransaction().remove(instance).commit();
        }
        instance = new PocketSphinxFactory();
        instance.gameObjectName = objectName;
        UnityPlayer.currentActivity.getFragmentManager().beginTransaction().add(instance, TAG).commit();
        instance.initiateSphinx();
    }

    public void initiateSphinx(){
        new SetupTask(this).execute();
    }

    static private class SetupTask extends AsyncTask<Void, Void, Exception> {
        WeakReference<PocketSphinxFactory> fragmentReference;

        SetupTask(PocketSphinxFactory fragment) {
            this.fragmentReference = new WeakReference<PocketSphinxFactory>(fragment);
        }
        @Override
        protected Exception doInBackground(Void... params) {
            try {
                File assetDir = new File("/storage/emulated/0/Android/data/com.alvovex.rnd.livingmoney/files/Unity/StreamingAssets/sync");
                // Loading the models reads files, so it runs on the background thread.
                fragmentReference.get().setupRecognizer(assetDir);
                // The completion message is sent only after setupRecognizer returned without an
                // exception.
                UnityPlayer.UnitySendMessage(instance.gameObjectName, instance.initiationCompletedCallbackName, "done");
            } catch (IOException | RuntimeException e) {
                // The failure, also the native decoder's for a missing or bad file, is handed to
                // onPostExecute, which reports it through the error callback.
                return e;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Exception result) {
            if (result != null) {
                UnityPlayer.UnitySendMessage(fragmentReference.get().gameObjectName,
                        fragmentReference.get().errorFunctionCallbackName, "Failed to init recognizer " + result);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // recognizer stays null if setup has not finished or threw.
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.shutdown();
        }
    }

    /**
     * In partial result we get quick updates about current hypothesis. In
     * keyword spotting mode we can react here, in other modes we need to wait
     * for final result in onResult.
     */
    @Override
    public void onPartialResult(Hypothesis hypothesis) {
        // A null hypothesis means nothing has been recognized yet.
        if (hypothesis == null)
            return;

        String text = hypothesis.getHypstr();
        UnityPlayer.UnitySendMessage(gameObjectName, partialSuccessFunctionCallbackName, text);
    }

    /**
     * This callback is called when we stop the recognizer.
     */
    @Override
    public void onResult(Hypothesis hypothesis) {
        if (hypothesis != null) {
            String text = hypothesis.getHypstr();
            UnityPlayer.UnitySendMessage(gameObjectName, finalSuccessFunctionCallbackName, text);
        }
    }

    @Override
    public void onBeginningOfSpeech() {
        // Speech start and end use the error callback and are told apart only by this text.
        UnityPlayer.UnitySendMessage(gameObjectName, errorFunctionCallbackName, "onBeginningOfSpeech");
    }

    @Override
    public void onEndOfSpeech() {
        UnityPlayer.UnitySendMessage(gameObjectName, errorFunctionCallbackName, "onEndOfSpeech");
    }

    private void setupRecognizer(File assetsDir) throws IOException {
        // The recognizer can be configured to perform multiple searches
        // of different kind and switch between them

        recognizer = SpeechRecognizerSetup.defaultSetup()
                .setAcousticModel(new File(assetsDir, "en-us-ptm"))
                .setDictionary(new File(assetsDir, "cmudict-en-us.dict"))

                        // To disable logging of raw audio comment out this call (takes a lot of space on the device)
                .setRawLogDir(assetsDir)

                .getRecognizer();
        recognizer.addListener(this);

        // Create keyword-activation search.
        recognizer.addKeyphraseSearch(KWS_SEARCH, KEYPHRASE);

        // Create grammar-based menu search.
        File menuGrammar = new File(assetsDir, "menu.gram");
        recognizer.addGrammarSearch(MENU_SEARCH, menuGrammar);
    }

    @Override
    public void onError(Exception error) {
        UnityPlayer.UnitySendMessage(gameObjectName, errorFunctionCallbackName, error.getMessage());
    }

    @Override
    public void onTimeout() {
        UnityPlayer.UnitySendMessage(gameObjectName, errorFunctionCallbackName, "Timeout reached. Restarting.");
        // Listening restarts after each timeout, so it continues until stopListening or shutDown.
        startListening();
    }

    public static void startListening(){
        if(instance != null){
            // Any running search is cancelled before a new one starts.
            if(instance.isListening){
                instance.recognizer.cancel();
            }

            // Only the menu grammar search is started. The 10000 ms timeout triggers onTimeout.
            instance.recognizer.startListening(MENU_SEARCH, 10000);
                    instance.isListening = true;
        }
    }

    public static void stopListening(){
        if(instance != null){
            // stop() keeps the hypothesis and hands it to onResult.
            instance.recognizer.stop();
        }
    }

    /**
     * Requires a prior successful initiateRecognizer, since neither instance nor recognizer is
     * checked.
     */
    public static void shutDown(){
        instance.recognizer.shutdown();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment and its recognizer across activity recreation.
        setRetainInstance(true);
    }

    public static final String TAG = "SphinxRecognizer";
}

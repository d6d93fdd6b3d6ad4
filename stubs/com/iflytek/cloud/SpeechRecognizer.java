/*
 * Stand-in for iFlytek's speech recognizer: no microphone or speech service is here. What is
 * "heard" is the result JSON that a test hands to hear(); when listening stops each part is
 * delivered in turn, the last one flagged, or an error when nothing was heard.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpeechRecognizer {
    private static final List<String> heard = new ArrayList<>();
    private final HashMap<String, String> parameters = new HashMap<>();
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        initListener.onInit(0);
        return recognizer;
    }

    /** What the microphone picks up next, as the service's result JSON, one part each. */
    public static void hear(String... parts) {
        heard.clear();
        heard.addAll(List.of(parts));
    }

    public boolean setParameter(String key, String value) {
        // Parameters are stored but never read here, so options such as language or result format
        // change nothing, unlike the real recognizer, which applies them.
        parameters.put(key, value);
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        listener.onBeginOfSpeech();
        return 0;
    }

    public void stopListening() {
        RecognizerListener l = listener;
        listener = null;
        if (l == null) return;
        l.onEndOfSpeech();
        if (heard.isEmpty()) {
            l.onError(new SpeechError(SpeechError.NO_MATCH));
        }
        for (int i = 0; i < heard.size(); i++) {
            l.onResult(new RecognizerResult(heard.get(i)), i == heard.size() - 1);
        }
        heard.clear();
    }
}

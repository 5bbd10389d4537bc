// Stand-in for iFlytek speech's synthesizer (com.iflytek.cloud): the iFlytek SDK is not served
// here; the text is handed to Android's own TextToSpeech, in Chinese. "speed" (0-100, 50 normal)
// and "volume" (0-100) are the parameters it takes.
package com.iflytek.cloud;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

public class SpeechSynthesizer {
    private final TextToSpeech tts;
    private final HashMap<String, String> params = new HashMap<>();

    private SpeechSynthesizer(Context context, final InitListener listener) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    tts.setLanguage(Locale.CHINA);
                }
                if (listener != null) {
                    listener.onInit(status);
                }
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(context, listener);
    }

    public boolean setParameter(String key, String value) {
        // Keys other than speed and volume give false here, where iFlytek's synthesizer also takes
        // keys such as voice_name.
        if ("speed".equals(key)) {
            tts.setSpeechRate(Integer.parseInt(value) / 50f);
        } else if ("volume".equals(key)) {
            params.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf(Integer.parseInt(value) / 100f));
        } else {
            return false;
        }
        return true;
    }

    public int startSpeaking(String text) {
        return tts.speak(text, TextToSpeech.QUEUE_ADD, params);
    }
}

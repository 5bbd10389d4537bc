/*
 * Creates one speech synthesizer per instance, sets its speed and volume once, and hands each text
 * to it to be spoken.
 */
package zalterix.bzqn.com.zalterix.utils;

import android.content.Context;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;

/**
 * Reads texts aloud with iFlytek's speech synthesizer.
 */
public class VoiceUtils {
    private SpeechSynthesizer synthesizer;

    public VoiceUtils(Context context) {
        synthesizer = SpeechSynthesizer.createSynthesizer(context, new InitListener() {
            @Override
            public void onInit(int code) {
                // Init code 0 is success; any other code is only logged, and the synthesizer is
                // still used.
                if (code != 0) {
                    Log.i("VoiceUtils", "speech init failed: " + code);
                }
            }
        });
        synthesizer.setParameter("speed", "50");
        synthesizer.setParameter("volume", "80");
    }

    public void speak(String text, Context context) {
        synthesizer.startSpeaking(text);
    }
}

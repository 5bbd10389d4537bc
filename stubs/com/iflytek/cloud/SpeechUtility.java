// Stand-in for iFlytek speech's SpeechUtility (com.iflytek.cloud): the iFlytek SDK is not served
// here; its engine is the vendor's. Speech goes to Android's own TextToSpeech (SpeechSynthesizer).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}

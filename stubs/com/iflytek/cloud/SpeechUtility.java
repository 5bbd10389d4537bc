// Stand-in for iFlytek speech's SpeechUtility (com.iflytek.cloud): the iFlytek SDK is not served
// here; its engine is the vendor's. Speech goes to Android's own TextToSpeech (SpeechSynthesizer),
// which needs no app id.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}

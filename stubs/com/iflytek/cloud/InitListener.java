// Stand-in for iFlytek speech's init listener (com.iflytek.cloud): not served here; see
// SpeechUtility. The code is 0 when the synthesizer is ready.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}

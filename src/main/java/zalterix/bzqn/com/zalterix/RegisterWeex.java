/*
 * Initializes the Weex engine with a default config and only then calls the listener, so
 * registrations always run after the engine is set up.
 */
package zalterix.bzqn.com.zalterix;

import android.app.Application;

import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;

/**
 * Starts the Weex engine, then lets the caller register its modules and components.
 */
public class RegisterWeex {

    public interface RegisterModuleListener {
        void onRegisterModule();
    }

    public static void registerWithListener(Application application, RegisterModuleListener listener) {
        WXSDKEngine.initialize(application, new InitConfig.Builder().build());
        // A null listener is allowed: the engine is still initialized, and nothing is registered.
        if (listener != null) {
            listener.onRegisterModule();
        }
    }
}

// Stand-in for the afinal library (not served by any registry here): what FinalHttp answers on
// the main thread; a caller overrides what it needs.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}

// Stand-in for Umeng push's registration callback (com.umeng.message): the real SDK is not usable
// here and needs Umeng's push servers; see PushAgent.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}

// Stand-in for Umeng push's message (com.umeng.message.entity): the real SDK is not usable here and
// needs Umeng's push servers; see PushAgent. Holds what a push carries.
package com.umeng.message.entity;

public class UMessage {
    public String title;
    public String text;
    public String custom;
}

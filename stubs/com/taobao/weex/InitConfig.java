package com.taobao.weex;

/**
 * Stand-in for the Weex SDK's engine configuration: the app builds it with no options.
 */
public class InitConfig {
    public static class Builder {
        public InitConfig build() {
            return new InitConfig();
        }
    }
}

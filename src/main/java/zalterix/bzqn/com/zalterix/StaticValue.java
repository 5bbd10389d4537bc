/*
 * Asset URI prefix and Weex script file names; callers join IP_ADDRESS with a name to form a file
 * URI.
 */
package zalterix.bzqn.com.zalterix;

public interface StaticValue {
    public static final String IP_ADDRESS = "file://assets/";
    public static final String TEST_JS = "test.js";
    public static final String MAIN_TAB = "main-tab.js";
    public static final String INDEX = "index.js";
    public static final String SHURUJINE = IP_ADDRESS+"shurujine.js";
    public static final String PARAMS_TEST = "ParamsTest.js";

}

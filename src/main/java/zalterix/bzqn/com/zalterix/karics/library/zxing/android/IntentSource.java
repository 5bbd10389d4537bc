package zalterix.bzqn.com.zalterix.karics.library.zxing.android;

/**
 * Encapsulates the source of the Intent that started this application.
 *
 */
public enum IntentSource {

  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  /**
   * NONE covers the case where none of the other sources applies.
   */
  NONE
}

/*
 * Empty class declaring no fields, methods or constructors of its own.
 */
package zalterix.bzqn.com.zalterix.karics.library.zxing;

public class Space {}

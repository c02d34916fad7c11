/*
 * Holds one Android string resource id as a constant fixed in a static block.
 */
package app.billing;

public final class ResourceIds {
  public static final int stringResId;

  static {
    stringResId = 2131953752;
  }
}

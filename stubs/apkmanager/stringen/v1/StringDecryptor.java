// Stand-in for the runtime of the string-hiding tool (no registry serves it): hands back its argument unchanged.
package apkmanager.stringen.v1;

public final class StringDecryptor {
  private StringDecryptor() {}

  public static String _se_v1(String s) {
    return s;
  }
}

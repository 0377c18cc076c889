/*
 * Stand-in for an obfuscated library's dialog builder that MainActivity.onCreate uses:
 * a_2(Context), a(int), b(int) and a(), which builds the AlertDialog MainActivity keeps.
 */
package b.a.a;

import android.app.AlertDialog;
import android.content.Context;

public class a_2 {
  private final Context context;

  public a_2(Context context) {
    this.context = context;
  }

  public a_2 a(int value) {
    return this;
  }

  public a_2 b(int value) {
    return this;
  }

  public AlertDialog a() {
    return new AlertDialog.Builder(context).create();
  }
}

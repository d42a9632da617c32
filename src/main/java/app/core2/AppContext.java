/*
 * Wraps an Android Context; getInstance returns the static instance, and EventReporter reads the
 * context for manifest meta-data.
 */
package app.core2;

import android.annotation.SuppressLint;
import android.content.Context;

public class AppContext
{

  @SuppressLint("StaticFieldLeak")
  public static AppContext instance;

  public final Context context;

  public AppContext(Context context)
  {
    this.context = context;
  }

  public static synchronized AppContext getInstance()
  {
    return instance;
  }

}

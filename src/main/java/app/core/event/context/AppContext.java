/*
 * Captures the host app's package name, display label, version name and version code once, at
 * construction. It serializes them under fixed keys, either as JSON or as a string map, and both
 * forms are tagged with type "app". The two forms carry the same five keys; only the build
 * number's type differs, an int in JSON and decimal text in the map.
 */
package app.core.event.context;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import app.core.AppLogger;
import app.core.Event;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppContext implements Event
{
  public final String packageName;
  public final String appName;
  public final String versionName;
  public final int versionCode;

  public AppContext(Context context)
  {
    packageName = context.getApplicationContext().getApplicationInfo().packageName;
    ApplicationInfo applicationInfo = context.getApplicationInfo();
    int labelRes = applicationInfo.labelRes;
    // A label resource id of 0 means the label is stored as plain text, so the non-localized label
    // is used. Otherwise the resource is resolved for the current locale.
    appName = labelRes == 0 ?
        applicationInfo.nonLocalizedLabel.toString() : context.getString(labelRes);
    String s;
    PackageInfo packageInfo;
    try
    {
      packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      s = packageInfo.versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
      // If the package lookup fails, the version name becomes "N.A." and the code becomes -1, so
      // both fields get fixed fallback values.
      s = "N.A.";
    }
    versionName = s;
    int i;
    try
    {
      packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      i = packageInfo.versionCode;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
      i = -1;
    }
    versionCode = i;
  }

  @Override
  public final JSONObject toJson()
  {
    JSONObject jsonObject = new JSONObject();

    try
    {
      jsonObject.put("app_identifier", packageName);
      jsonObject.put("app_name", appName);
      jsonObject.put("app_version", versionName);
      jsonObject.put("app_build", versionCode);
      jsonObject.put("type", "app");
    }
    catch (JSONException e)
    {
      Objects.requireNonNull(AppLogger.getInstance());
      Log.e("CFAppContext", e.getMessage());
    }
    return jsonObject;
  }

  @Override
  public final Map<String, String> toMap()
  {
    HashMap<String, String> map = new HashMap<>();
    map.put("app_identifier", packageName);
    map.put("app_name", appName);
    map.put("app_version", versionName);
    map.put("app_build", String.valueOf(versionCode));
    map.put("type", "app");
    return map;
  }
}

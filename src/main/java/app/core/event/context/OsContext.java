/*
 * Describes the operating system: the release version, the build id, the kernel version from the
 * os.version property, and a rooted flag worked out once in the constructor. Both output forms
 * report the name "Android" and type "os". toJson keeps rooted as a boolean, while toMap stores
 * "true" or "false".
 */
package app.core.event.context;

import android.os.Build;
import android.util.Log;

import app.util.AppUtils;
import app.core.AppLogger;
import app.core.Event;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class OsContext implements Event
{
  public final String version;
  public final String build;
  public final String kernelVersion;
  public final boolean rooted;

  public OsContext()
  {
    version = Build.VERSION.RELEASE;
    build = Build.ID;
    kernelVersion = System.getProperty("os.version");
    String buildTags = Build.TAGS;
    // Starts true and stays true for a test-keys build or when a listed file exists; only the
    // which lookup can set it to false.
    boolean rooted = true;
    // Rooted if built with test keys, if a known su binary exists, or if "which su" finds one
    if (!(buildTags != null && buildTags.contains("test-keys")))
    {
      String[] suPaths = new String[] { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
      boolean suFileFound = false;
      for (String suPath : suPaths)
      {
        if (new File(suPath).exists())
        {
          suFileFound = true;
          break;
        }
      }

      if (!suFileFound)
      {
        boolean suOnPath;
        Process process = null;

        try
        {
          // Runs which with su as its argument. Any output line means su was found on the path,
          // while no output, a missing binary or any error counts as not rooted.
          process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
          BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
          suOnPath = in.readLine() != null;
        }
        catch (Throwable e)
        {
          suOnPath = false;
        }
        finally
        {
          // The child process, whenever one was started, is destroyed even when reading throws.
          if (process != null)
          {
            process.destroy();
          }
        }

        rooted = suOnPath;
      }
    }
    this.rooted = rooted;
  }

  @Override
  public final Map<String, String> toMap()
  {
    HashMap<String, String> map = AppUtils.mapOf("name", "Android");
    map.put("version", version);
    map.put("build", build);
    map.put("kernel_version", kernelVersion);
    map.put("rooted", String.valueOf(rooted));
    map.put("type", "os");
    return map;
  }

  @Override
  public final JSONObject toJson()
  {
    JSONObject jsonObject = new JSONObject();
    try
    {
      jsonObject.put("name", "Android");
      jsonObject.put("version", version);
      jsonObject.put("build", build);
      jsonObject.put("kernel_version", kernelVersion);
      jsonObject.put("rooted", rooted);
      jsonObject.put("type", "os");
    }
    catch (JSONException e)
    {
      Objects.requireNonNull(AppLogger.getInstance());
      Log.e("CFOSContext", e.getMessage());
    }
    return jsonObject;
  }
}

/*
 * Snapshots device facts once, at construction. These are the build model, manufacturer and brand,
 * the screen metrics and orientation from the system resources, the default time zone, the
 * supported ABIs, the system language and locale, and a device id supplied by the caller. toJson
 * and toMap emit the same keys tagged with type "device". JSON keeps the numbers and the ABI list
 * as native values, while the map turns them into strings.
 */
package app.core.event.context;

import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import app.core.AppLogger;
import app.core.Event;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceContext implements Event
{
  public final String model;
  public final String family;
  public final String modelName;
  public final String modelId;
  public final String orientation;
  public final String manufacturer;
  public final String brand;
  public final float density;
  public final int densityDpi;
  public final int heightPixels;
  public final int widthPixels;
  public final String deviceId;
  public final String timezone;
  public final String[] abis;
  public final String language;

  public DeviceContext(String deviceId)
  {
    model = Build.MODEL;
    // The family is the model's first space-separated word, e.g. "Alpha 7 Pro" gives "Alpha"; a
    // model without spaces is its own family.
    family = model.split(" ")[0];
    modelName = model;
    modelId = Build.ID;
    // Configuration orientation 1 is portrait, and every other value, including undefined, is
    // reported as landscape.
    orientation = Resources.getSystem().getConfiguration().orientation == 1 ?
        "portrait" : "landscape";
    manufacturer = Build.MANUFACTURER;
    brand = Build.BRAND;
    // All screen metrics come from the system resources, not from an app or activity context.
    density = Resources.getSystem().getDisplayMetrics().density;
    densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
    heightPixels = Resources.getSystem().getDisplayMetrics().heightPixels;
    widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
    this.deviceId = deviceId;
    timezone = TimeZone.getDefault().getID();
    abis = Build.SUPPORTED_ABIS;
    language = Resources.getSystem().getConfiguration().locale.getLanguage();
    // The locale is the full form such as en_US, while language holds only its language part, en.
    locale = Resources.getSystem().getConfiguration().locale.toString();
  }

  public final String locale;

  @Override
  public final JSONObject toJson()
  {
    JSONObject jsonObject = new JSONObject();
    try
    {
      jsonObject.put("name", model);
      jsonObject.put("family", family);
      jsonObject.put("model", modelName);
      jsonObject.put("model_id", modelId);
      jsonObject.put("orientation", orientation);
      jsonObject.put("manufacturer", manufacturer);
      jsonObject.put("brand", brand);
      // Density stays a float in JSON, e.g. 2.75, while the map stores its text, "2.75".
      jsonObject.put("screen_density", density);
      jsonObject.put("screen_dpi", densityDpi);
      jsonObject.put("screen_height_pixels", heightPixels);
      jsonObject.put("screen_width_pixels", widthPixels);
      jsonObject.put("id", deviceId);
      jsonObject.put("timezone", timezone);
      jsonObject.put("archs", getAbis());
      jsonObject.put("language", language);
      jsonObject.put("locale", locale);
      jsonObject.put("type", "device");
    }
    catch (Exception e)
    {
      Objects.requireNonNull(AppLogger.getInstance());
      Log.e("CFDeviceContext", e.getMessage());
    }
    return jsonObject;
  }

  /**
   * Copies the ABI names in Build.SUPPORTED_ABIS order. toJson nests the array, and toMap stores
   * its text, e.g. ["arm64-v8a","armeabi-v7a"].
   */
  public final JSONArray getAbis()
  {
    JSONArray strings = new JSONArray();
    for (String s : abis)
    {
      strings.put(s);
    }
    return strings;
  }

  @Override
  public final Map<String, String> toMap()
  {
    HashMap<String, String> map = new HashMap<>();
    map.put("name", model);
    map.put("family", family);
    map.put("model", modelName);
    map.put("model_id", modelId);
    map.put("orientation", orientation);
    map.put("manufacturer", manufacturer);
    map.put("brand", brand);
    map.put("screen_density", String.valueOf(density));
    map.put("screen_dpi", String.valueOf(densityDpi));
    map.put("screen_height_pixels", String.valueOf(heightPixels));
    map.put("screen_width_pixels", String.valueOf(widthPixels));
    map.put("id", deviceId);
    map.put("timezone", timezone);
    map.put("archs", getAbis().toString());
    map.put("language", language);
    map.put("locale", locale);
    map.put("type", "device");
    return map;
  }
}

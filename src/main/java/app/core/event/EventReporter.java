/*
 * Holds the shared pieces the event upload path needs: the database manager, preferences,
 * application context and a StorageSink over the same database. The enabled flag comes from a
 * boolean meta-data entry in the app manifest. It defaults to true when the entry, the meta-data
 * bundle or the package lookup is missing.
 */
package app.core.event;

import android.content.pm.PackageManager;
import android.os.Bundle;

import app.core2.AppContext;
import app.prefs.AppPrefs;
import storage.db.DatabaseManager;

import java.util.Objects;

public final class EventReporter
{
  public static EventReporter instance;
  public final boolean enabled;
  public final DatabaseManager storage;
  public final AppPrefs prefs;
  public final AppContext context;
  public final EventSink sink;

  public EventReporter(DatabaseManager databaseManager, AppPrefs appPrefs, AppContext appContext)
  {
    storage = databaseManager;
    prefs = appPrefs;
    context = appContext;
    Objects.requireNonNull(databaseManager);
    sink = new StorageSink(databaseManager);
    boolean b = true;
    try
    {
      Bundle metaData = appContext.context.getPackageManager().getApplicationInfo(appContext.context
          .getPackageName(), PackageManager.GET_META_DATA).metaData;
      if (metaData != null)
      {
        b = metaData.getBoolean("cashfree_pg_core_reporting_enabled", true);
      }
    }
    catch (PackageManager.NameNotFoundException ignored)
    {
    }
    enabled = b;
  }

  public interface EventSink
  {
  }
}

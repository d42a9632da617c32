/*
 * Singleton callback that starts an upload pass when it is given true and the shared EventReporter
 * is enabled. It runs a ReportTask on a newly created single-thread executor.
 */
package app.core2;

import app.core.Callback;
import app.core.event.EventReporter;
import app.core.event.ReportTask;

import java.util.concurrent.Executors;

public final class ConfigListener implements Callback
{
  public static final ConfigListener INSTANCE = new ConfigListener();

  @Override
  public final void onResult(Object o)
  {
    if ((boolean) o)
    {
      EventReporter eventReporter = EventReporter.instance;
      if (eventReporter.enabled)
      {
        Executors.newSingleThreadExecutor().execute(new ReportTask(eventReporter));
      }
    }
  }
}

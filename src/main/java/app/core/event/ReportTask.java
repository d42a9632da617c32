/*
 * Starts an upload pass: run queues a QueryEventsTask on the database manager's executor, and its
 * result goes to an EventBatchHandler for the same reporter.
 */
package app.core.event;

import storage.db.DatabaseManager;
import storage.db.QueryEventsTask;

public final class ReportTask implements Runnable
{
  public final EventReporter owner;

  public ReportTask(EventReporter eventReporter)
  {
    owner = eventReporter;
  }

  @Override
  public final void run()
  {
    final EventReporter eventReporter = owner;
    final DatabaseManager databaseManager = eventReporter.storage;
    EventBatchHandler eventBatchHandler = new EventBatchHandler(eventReporter);
    databaseManager.executor.execute(new QueryEventsTask(databaseManager, eventBatchHandler));
  }
}

/*
 * Sink that only holds the database manager; EventCleaner casts the reporter's sink to reach it.
 */
package app.core.event;

import storage.db.DatabaseManager;

public final class StorageSink implements EventReporter.EventSink
{
  public final DatabaseManager storage;

  public StorageSink(DatabaseManager databaseManager)
  {
    storage = databaseManager;
  }
}

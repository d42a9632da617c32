/*
 * Callback for one uploaded payment record. On true it deletes the rows keyed by that record's
 * token from the payment, user event and user exception tables, then closes the database helper.
 * On false it only fetches the logger instance.
 */
package app.core.event;

import android.database.sqlite.SQLiteDatabase;

import app.core.AppLogger;
import app.core.Callback;
import storage.db.DatabaseManager;
import storage.db.PaymentEvent;

import java.util.Objects;

public final class EventCleaner implements Callback
{
  public final EventReporter owner;
  public final PaymentEvent event;

  public EventCleaner(EventReporter eventReporter, PaymentEvent paymentEvent)
  {
    owner = eventReporter;
    event = paymentEvent;
  }

  @Override
  public final void onResult(Object o)
  {
    EventReporter eventReporter = owner;
    final PaymentEvent paymentEvent = event;
    Boolean bool = (Boolean) o;
    Objects.requireNonNull(eventReporter);
    if (bool)
    {
      DatabaseManager databaseManager = ((StorageSink) eventReporter.sink).storage;
      SQLiteDatabase db = databaseManager.helper.getWritableDatabase();
      String table = "PAYMENT_EVENT";
      String whereClause = "_id = ?";
      // All three deletes match _id against the same token, so the record and any event or
      // exception rows stored under that _id are removed together.
      String[] whereArgs = new String[]{paymentEvent.token};
      db.delete(table, whereClause, whereArgs);
      db.delete("USER_EVENT", whereClause, whereArgs);
      db.delete("USER_EXCEPTION", whereClause, whereArgs);
      databaseManager.helper.close();
    }
    else
    {
      Objects.requireNonNull(AppLogger.getInstance());
    }
  }
}

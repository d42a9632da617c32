/*
 * Installs itself as the process-wide default uncaught exception handler when InstanceHolder first
 * creates it, and keeps the previous handler. While enabled, it turns the crash and its cause
 * chain into ExceptionValues with reversed stack frames. If any frame belongs to the SDK package,
 * a token is saved and the reporter is enabled, it stores a fatal ErrorEvent through
 * InsertExceptionTask. The crash then goes to the previous handler, or the process exits with
 * status 10 when there was none.
 */
package app.core2;

import app.core.Event;
import app.core.event.EventReporter;
import app.prefs.AppPrefs;
import reporting.json.ErrorEvent;
import reporting.json.ExceptionValues;
import reporting.json.StackFrame;
import storage.db.InsertExceptionTask;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

public class CrashReporter implements Thread.UncaughtExceptionHandler
{

  public final Thread.UncaughtExceptionHandler defaultHandler;
  public boolean enabled;

  private CrashReporter()
  {
    this.enabled = false;
    this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  @Override
  public void uncaughtException(Thread t, Throwable e)
  {
    if (enabled)
    {
      long threadId = t.getId();
      boolean isSDKException = false;
      ArrayList<Event> exceptions = new ArrayList<>();
      // Walks the cause chain and adds one entry per throwable, from the outermost down to the
      // root cause.
      Throwable ex = e;
      while (ex != null)
      {
        ArrayList<StackFrame> stack = new ArrayList<>();
        StackTraceElement[] stackTraceElements = ex.getStackTrace();
        for (StackTraceElement stackTrace : stackTraceElements)
        {
          String function = stackTrace.getMethodName();
          String fileName = stackTrace.getFileName();
          String moduleName = stackTrace.getClassName();
          String absPath = stackTrace.getFileName();
          int lineno = stackTrace.getLineNumber();
          StackFrame sf = new StackFrame(function, moduleName, fileName, absPath, lineno);
          // Frames from the SDK's own classes mark the crash as an SDK exception
          if (moduleName.contains("com.cashfree.pg"))
          {
            {
              sf.inApp = true;
              isSDKException = true;
            }
          }
          stack.add(sf);
        }
        // Reversed so that the outermost call comes first and the throwing frame comes last, which
        // the culprit below relies on.
        Collections.reverse(stack);
        String type = ex.getClass().getSimpleName();
        String value = ex.getMessage();
        String myPackage = ex.getClass().getPackage() != null ?
            ex.getClass().getPackage().getName() : "unknown";
        exceptions.add(new ExceptionValues(type, value, myPackage, stack, threadId));
        ex = ex.getCause();
      }
      // The crash is stored only when an SDK frame appeared somewhere in the chain and a token is
      // saved; the root cause, the last entry, is marked unhandled.
      String token = AppPrefs.InstanceHolder.instance.getString("token");
      if (isSDKException && token != null)
      {
        ((ExceptionValues) exceptions.get(exceptions.size() - 1)).handled = false;
        JSONArray eventJson = new JSONArray();
        for (Event ev : exceptions)
        {
          eventJson.put(ev.toJson());
        }
        String events = eventJson.toString();
        String level = LogLevel.fatal.name();
        ExceptionValues last = (ExceptionValues) exceptions.get(exceptions.size() - 1);
        StackFrame lastStack = last.frames.size() > 0 ?
            last.frames.get(last.frames.size() - 1) : null;
        // Names the root cause's throwing frame, e.g. module a.b.Foo and function bar give
        // "a.b.Foo in bar", or "unknown" when that cause has no frames.
        String culprit = lastStack != null ? lastStack.module + " in " +
            lastStack.function : "unknown";
        long timestamp = System.currentTimeMillis();
        ErrorEvent errorEvent = new ErrorEvent(token, events, level, culprit, timestamp);
        EventReporter eventReporter = EventReporter.instance;
        if (eventReporter.enabled)
          eventReporter.storage.executor.execute(new InsertExceptionTask(eventReporter
              .storage, errorEvent, null));
      }
    }
    // Runs whether or not the crash was recorded.
    if (defaultHandler != null)
    {
      defaultHandler.uncaughtException(t, e);
    }
    else
    {
      System.exit(10);
    }
  }

  public static class InstanceHolder
  {
    public static final CrashReporter instance =
        new CrashReporter();
  }
}

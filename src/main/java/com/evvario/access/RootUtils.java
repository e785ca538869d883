/*
 * Static helpers for opening a shell, routing log messages and asking whether root access is
 * available. Every log call passes into logInternal with a fixed level: 3 for plain and tagged
 * messages, 2 for errors. isRooted installs a RootChecker on first use through RootChecker.init,
 * which calls setRootChecker, and then hands off to that checker's hasRootAccess.
 */
package com.evvario.access;

import com.evvario.check.RootChecker;
import com.evvario.access.error.RootException;
import com.evvario.shell.Shell;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

public final class RootUtils
{
  private static boolean initialized;
  public static int logLevel;
  private static RootChecker rootChecker = null;

  static
  {
    initialized = false;
    new ArrayList();
  }

  public static Shell openShell(boolean useRoot)
    throws RootException, IOException, TimeoutException
  {
    // The shell is opened with a fixed timeout value of 10000 passed straight to Shell.open.
    return Shell.open(10000);
  }

  public static void setRootChecker(RootChecker checker)
  {
    rootChecker = checker;
  }

  public static void log(String message)
  {
    logInternal(null, message, 3, null);
  }

  public static void logError(String message, int level, Exception error)
  {
    logInternal(null, message, 2, error);
  }

  public static void logTagged(String tag, String message)
  {
    logInternal(tag, message, 3, null);
  }

  private static void logInternal(String tag, String message, int level, Exception error)
  {
    if ((message == null) || (message.equals("")));
  }

  public static boolean isRooted()
  {
    // init stores a new checker through setRootChecker, so rootChecker is set by the time the next
    // line uses it.
    if (rootChecker == null)
      RootChecker.init();
    return rootChecker.hasRootAccess();
  }
}

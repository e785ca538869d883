/*
 * Runnable that drains a shell's error stream on its own thread by calling Shell.readStderr.
 */
package com.evvario.shell;

import com.evvario.access.RootUtils;

import java.io.IOException;

final class StderrTask
  implements Runnable
{
  private Shell shell;

  StderrTask(Shell shell)
  {
    this.shell = shell;
  }

  @Override
  public final void run()
  {
    try
    {
      Shell.readStderr(this.shell);
    }
    catch (IOException e)
    {
      // An I/O failure ends the task and is logged at error level, not rethrown.
      RootUtils.logError(e.getMessage(), 2, e);
    }
    catch (InterruptedException e)
    {
      // An interrupt also ends the task and is logged the same way.
      RootUtils.logError(e.getMessage(), 2, e);
    }
  }
}

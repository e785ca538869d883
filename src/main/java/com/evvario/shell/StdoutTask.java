/*
 * Runnable that drains a shell's standard output on its own thread through Shell.readStdout.
 */
package com.evvario.shell;

import com.evvario.access.RootUtils;

import java.io.IOException;

final class StdoutTask
  implements Runnable
{
  private Shell shell;

  StdoutTask(Shell shell)
  {
    this.shell = shell;
  }

  @Override
  public final void run()
  {
    try
    {
      Shell.readStdout(this.shell);
    }
    catch (IOException e)
    {
      // An I/O failure ends the reader and is only logged.
      RootUtils.logError(e.getMessage(), 2, e);
    }
  }
}

/*
 * Runs id through the shared Shell instance and reports whether its output showed uid 0. The
 * result travels through the static RootFlag.rooted: hasRootAccess clears it, IdCheckCommand sets
 * it as output arrives, and hasRootAccess reads it once waitFor returns.
 */
package com.evvario.check;

import com.evvario.access.RootUtils;
import com.evvario.shell.Command;
import com.evvario.shell.Shell;

public final class RootChecker
{
  protected RootChecker()
  {
  }

  public static void init()
  {
    RootUtils.setRootChecker(new RootChecker());
  }

  public final boolean hasRootAccess()
  {
    try
    {
      RootUtils.log("Checking for Root access");
      RootFlag.rooted = false;
      Command command = new IdCheckCommand(this, 2, new String[] { "id" });
      Shell.getInstance().add(command);
      command.waitFor();
      return RootFlag.rooted;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Any failure while queuing or waiting counts as not rooted.
      return false;
    }
    finally
    {
      RootUtils.logLevel = 0;
    }
  }
}

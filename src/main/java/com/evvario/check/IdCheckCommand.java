/*
 * Command whose output lines are scanned for a root user id; a match sets the shared
 * RootFlag.rooted flag, which RootChecker.hasRootAccess reads after the command finishes.
 */
package com.evvario.check;

import com.evvario.access.RootUtils;
import com.evvario.shell.Command;

import java.util.Arrays;
import java.util.HashSet;

final class IdCheckCommand extends Command
{
  IdCheckCommand(RootChecker checker, int id, String... commands)
  {
    // The command id is fixed at 2, the same value onOutput filters on.
    super(2, commands);
  }

  @Override
  public final void onOutput(int id, String line)
  {
    if (id == 2)
    {
      // Lines are split on single spaces and duplicates dropped; any token containing uid=0, in
      // any letter case, such as uid=0(root), marks root.
      for (String token : new HashSet<String>(Arrays.asList(line.split(" "))))
      {
        RootUtils.log(token);
        if (token.toLowerCase().contains("uid=0"))
        {
          RootFlag.rooted = true;
          RootUtils.log("Access Given");
          break;
        }
      }
      if (!RootFlag.rooted)
        RootUtils.log("Access Denied?");
    }
  }
}

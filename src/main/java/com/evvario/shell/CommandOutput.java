/*
 * Command that logs each output line, tagged Command with its id, and also collects it in a buffer
 * that toString returns.
 */
package com.evvario.shell;

import com.evvario.access.RootUtils;

public final class CommandOutput extends Command
{
  private StringBuilder output = new StringBuilder();

  public CommandOutput(int id, String... commands)
  {
    super(0, commands);
  }

  @Override
  public final String toString()
  {
    return this.output.toString();
  }

  @Override
  public final void onOutput(int id, String line)
  {
    // Every line gets a trailing newline, so lines a and b give a, newline, b, newline.
    this.output.append(line).append('\n');
    RootUtils.logTagged("Command", "ID: " + id + ", " + line);
  }
}

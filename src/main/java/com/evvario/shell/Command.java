package com.evvario.shell;

/**
 * One or more shell lines run together. Every stdout line they print reaches onOutput with this
 * command's id; waitFor blocks until the shell has run them all.
 */
public abstract class Command
{
  final int id;
  final String[] commands;
  private boolean finished = false;

  public Command(int id, String... commands)
  {
    this.id = id;
    this.commands = commands;
  }

  public abstract void onOutput(int id, String line);

  final synchronized void finish()
  {
    this.finished = true;
    notifyAll();
  }

  final synchronized boolean waitFor(long timeoutMs) throws InterruptedException
  {
    long end = System.currentTimeMillis() + timeoutMs;
    while (!this.finished && System.currentTimeMillis() < end)
      wait(Math.max(1, end - System.currentTimeMillis()));
    return this.finished;
  }

  public final synchronized void waitFor() throws InterruptedException
  {
    while (!this.finished)
      wait();
  }
}

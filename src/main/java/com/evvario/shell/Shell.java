/*
 * Keeps one su process for the app and lets callers queue commands on it. add writes a command's
 * lines and an echo of the end marker to stdin. A stdout reader calls onLine for each line, which
 * sends the text to the command at the head of running and dequeues it at the marker. When stdout
 * or stderr ends, close finishes every queued command, and the next open starts a fresh su. The
 * running list's monitor guards the queue, the closed flag and the stdin writes.
 */
package com.evvario.shell;

import com.evvario.access.RootUtils;
import com.evvario.access.error.RootException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedList;
import java.util.concurrent.TimeoutException;

/**
 * A root shell: the device's su run as a process. Commands are written to its stdin, each followed
 * by an echo of an end marker; StdoutTask hands their output lines to the oldest command still
 * running and finishes that command at its marker. StderrTask drains stderr.
 */
public final class Shell
{
  /**
   * Matched anywhere in a line: printf b leaves no newline, so su prints b--evvario-command-end--,
   * which gives output b and then the finish.
   */
  private static final String END_MARKER = "--evvario-command-end--";
  /**
   * Set only after su answers; open reuses it until it is closed.
   */
  private static Shell instance;

  private final Process process;
  private final Writer stdin;
  private final LinkedList<Command> running = new LinkedList<Command>();
  private boolean closed = false;

  private Shell(Process process)
  {
    this.process = process;
    this.stdin = new OutputStreamWriter(process.getOutputStream());
  }

  /**
   * Gives the open shell, or starts su and waits up to timeoutMs for it to answer.
   */
  public static synchronized Shell open(int timeoutMs)
    throws IOException, TimeoutException, RootException
  {
    if (instance != null && !instance.isClosed())
      return instance;
    Process process;
    try
    {
      process = new ProcessBuilder("su").start();
    }
    catch (IOException e)
    {
      throw new RootException("su could not be started: " + e.getMessage());
    }
    Shell shell = new Shell(process);
    // The readers start before the probe, so its output and an early exit are both seen.
    new Thread(new StdoutTask(shell)).start();
    new Thread(new StderrTask(shell)).start();
    Command ready = new CommandOutput(0, "echo ready");
    boolean answered;
    try
    {
      answered = shell.add(ready).waitFor(timeoutMs);
    }
    catch (IOException e)
    {
      throw new RootException("su exited: " + e.getMessage());
    }
    catch (InterruptedException e)
    {
      answered = false;
    }
    // When su exits, close also finishes the probe, so answered alone cannot tell an exit from a
    // reply.
    if (shell.isClosed())
      throw new RootException("su exited");
    if (!answered)
    {
      process.destroy();
      throw new TimeoutException("su did not answer within " + timeoutMs + " ms");
    }
    instance = shell;
    return shell;
  }

  public static Shell getInstance() throws IOException, TimeoutException, RootException
  {
    return open(10000);
  }

  public Command add(Command command) throws IOException
  {
    synchronized (this.running)
    {
      if (this.closed)
        throw new IOException("shell is closed");
      // Queued before its lines are written, so the reader finds it at the head when its output
      // arrives.
      this.running.add(command);
      for (String line : command.commands)
        this.stdin.write(line + "\n");
      this.stdin.write("echo " + END_MARKER + "\n");
      this.stdin.flush();
    }
    return command;
  }

  private boolean isClosed()
  {
    synchronized (this.running)
    {
      return this.closed;
    }
  }

  /**
   * Marks the shell closed and wakes every command still waiting.
   */
  private void close()
  {
    synchronized (this.running)
    {
      this.closed = true;
      for (Command command : this.running)
        command.finish();
      this.running.clear();
    }
  }

  private void onLine(String line)
  {
    int marker = line.indexOf(END_MARKER);
    String output = marker < 0 ? line : line.substring(0, marker);
    Command command;
    synchronized (this.running)
    {
      // Callbacks run after the lock is released, so a slow onOutput does not block add or close.
      command = this.running.peek();
      if (marker >= 0)
        this.running.poll();
    }
    if (command == null)
      return;
    // A marker at 0 means the line was only the marker, so nothing is passed on.
    if (marker != 0)
      command.onOutput(command.id, output);
    if (marker >= 0)
      command.finish();
  }

  static void readStdout(Shell shell) throws IOException
  {
    BufferedReader reader = new BufferedReader(new InputStreamReader(shell.process.getInputStream()));
    try
    {
      String line;
      while ((line = reader.readLine()) != null)
        shell.onLine(line);
    }
    finally
    {
      // In finally, so waiting commands wake even when reading fails.
      shell.close();
    }
  }

  static void readStderr(Shell shell) throws IOException, InterruptedException
  {
    BufferedReader reader = new BufferedReader(new InputStreamReader(shell.process.getErrorStream()));
    String line;
    while ((line = reader.readLine()) != null)
      RootUtils.logTagged("Shell", line);
    RootUtils.log("su exited with " + shell.process.waitFor());
    shell.close();
  }
}

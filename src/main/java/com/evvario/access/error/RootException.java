package com.evvario.access.error;

/**
 * Thrown when the root shell cannot be started or exits before it answers.
 */
public final class RootException extends Exception
{
  public RootException(String message)
  {
    super(message);
  }
}

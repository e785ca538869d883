/*
 * Holds the package-visible rooted flag shared between RootChecker and IdCheckCommand.
 */
package com.evvario.check;

import java.util.regex.Pattern;

public final class RootFlag
{
  protected static boolean rooted = false;

  static
  {
    Pattern.compile("^\\S+\\s+([0-9]+).*$");
  }
}

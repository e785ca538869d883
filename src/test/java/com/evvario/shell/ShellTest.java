/*
 * Runs commands through the shared su shell and checks output order and that a fresh shell
 * replaces one that has exited.
 */
package com.evvario.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class ShellTest {
    @Test(timeout = 30000)
    public void outputReachesTheCommandInOrderEvenWithoutATrailingNewline() throws Exception {
        CommandOutput out = new CommandOutput(0, "echo a", "printf b");
        Shell.getInstance().add(out).waitFor();
        // printf b ends without a newline, yet b arrives, because it shares its line with the
        // marker.
        assertEquals("a\nb\n", out.toString());
    }

    @Test(timeout = 30000)
    public void aShellThatExitsWakesItsCommandAndIsReplaced() throws Exception {
        Shell shell = Shell.getInstance();
        // exit ends su; the end of stdout closes the shell and wakes this command.
        shell.add(new CommandOutput(0, "exit")).waitFor();

        CommandOutput out = new CommandOutput(0, "echo again");
        // The old instance is closed, so a new su is started.
        Shell next = Shell.getInstance();
        next.add(out).waitFor();
        assertNotSame(shell, next);
        assertEquals("again\n", out.toString());
    }
}

/*
 * Checks root detection against a real su shell and checks IdCheckCommand's parsing of id output.
 */
package com.evvario.check;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvario.access.RootUtils;
import com.evvario.shell.CommandOutput;
import com.evvario.shell.Shell;

import org.junit.Test;

public class RootCheckerTest {
    private static void run(String line) throws Exception {
        Shell.getInstance().add(new CommandOutput(0, line)).waitFor();
    }

    @Test(timeout = 30000)
    public void isRootedThroughSuAndClearsAnEarlierResult() throws Exception {
        assertTrue(RootUtils.isRooted());

        // the open shell keeps functions: its `id` now answers as an app without root
        run("id() { echo 'uid=10050(u0_a50) gid=10050(u0_a50) groups=0(root)'; }");
        try {
            // Set beforehand to show that isRooted replaces an earlier true result.
            RootFlag.rooted = true;
            assertFalse(RootUtils.isRooted());
        } finally {
            // Removes the function, so later commands in the shared shell see the real id.
            run("unset -f id");
        }
    }

    @Test
    public void idCheckCommandTakesOnlyItsOwnIdAndAUidZeroToken() {
        IdCheckCommand command = new IdCheckCommand(null, 2, "id");
        RootFlag.rooted = false;
        // The output is tagged id 1, not this command's id 2, so uid=0 is ignored.
        command.onOutput(1, "uid=0(root) gid=0(root)");
        // groups=0(root) does not count; only a uid=0 token does.
        command.onOutput(2, "uid=2000(shell) gid=0(root) groups=0(root)");
        assertFalse(RootFlag.rooted);

        // UID in upper case counts, so the match ignores case.
        command.onOutput(2, "UID=0(root)");
        assertTrue(RootFlag.rooted);
    }
}

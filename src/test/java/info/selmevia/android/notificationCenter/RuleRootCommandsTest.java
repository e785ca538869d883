/*
 * Checks the shell calls Rule makes to block or allow notifications for another package. Each call
 * is expected to add one line to the file named by the SERVICE_CALL_LOG environment variable, and
 * the tests compare that file's text. setUp empties the file and installs a package with uid 10123
 * so the methods can look its uid up.
 */
package info.selmevia.android.notificationCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RuleRootCommandsTest {
    private final Path log = Paths.get(System.getenv("SERVICE_CALL_LOG"));
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Truncated before each test so calls() returns only that test's calls.
        Files.write(log, new byte[0]);
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.chatty";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.uid = 10123;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private String calls() throws Exception {
        return new String(Files.readAllBytes(log));
    }

    /**
     * The timeout fails the test if a shell call runs for more than 60 seconds.
     */
    @Test(timeout = 60000)
    public void disableCallsNotificationSixWithTheUidButNotForThisApp() throws Exception {
        assertTrue(Rule.disableNotificationsForPackage(app, "com.example.chatty"));
        // In service call syntax, s16 passes the package name as a string and i32 passes the uid
        // and then the flag, 0 when disabling.
        assertEquals("call notification 6 s16 com.example.chatty i32 10123 i32 0\n", calls());

        Files.write(log, new byte[0]);
        // Blocking this app's own package still reports true but runs no call.
        assertTrue(Rule.disableNotificationsForPackage(app, app.getPackageName()));
        assertEquals("", calls());
    }

    @Test(timeout = 60000)
    public void enableCallsNotificationEightWithFlagOne() throws Exception {
        assertTrue(Rule.enableNotificationsForPackage(app, "com.example.chatty"));
        assertEquals("call notification 8 s16 com.example.chatty i32 10123 i32 1\n", calls());
    }

    @Test(timeout = 60000)
    public void unknownPackageReturnsFalseAndCallsNothing() throws Exception {
        // A package the package manager can't find makes both methods return false without running
        // any call.
        assertFalse(Rule.disableNotificationsForPackage(app, "com.example.gone"));
        assertFalse(Rule.enableNotificationsForPackage(app, "com.example.gone"));
        assertEquals("", calls());
    }
}

/*
 * Checks that starting the app from its launcher shows the splash screen first and then moves on
 * to the login screen.
 */
package child.sennotech.com.child;

import static org.junit.Assert.assertTrue;

import child.sennotech.com.child.ui.activity.FlashActivity_;
import child.sennotech.com.child.ui.activity.LoginActivity_;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensSplashThenLogin() {
        assertTrue(host.launch() instanceof FlashActivity_);
        host.waitForScreen(LoginActivity_.class);
    }
}

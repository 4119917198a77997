package child.sennotech.com.child;

import android.app.Activity;

import child.sennotech.com.child.host.AppHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/**
 * The app's start under Robolectric, its host (README): brings up the server stand-in, points the
 * app at it, opens the manifest's launcher activity as Android would and prints the screen in front
 * as each one opens, for -Dstart.seconds (default 5).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start(Integer.getInteger("start.port", 0));
        System.setProperty(MyApplication.SERVER_PROPERTY, server.url());
        System.out.println("server stand-in: " + server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() {
        AppHost host = new AppHost();
        host.launch();
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 5);
        host.waitFor(() -> System.currentTimeMillis() > end);
        Activity front = host.front();
        System.out.println("in front: " + (front == null ? "nothing" : front.getClass().getSimpleName()));
    }
}

package child.sennotech.com.child;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import child.sennotech.com.child.host.AppHost;
import child.sennotech.com.child.model.Child;
import child.sennotech.com.child.ui.activity.MainActivity_;
import child.sennotech.com.child.utils.ConnectStatusManager;
import child.sennotech.com.child.utils.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/** The app against the server stand-in, started in-process, with the host around it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final AtomicInteger PHONES = new AtomicInteger();
    protected static BackendServer server;
    protected final AppHost host = new AppHost();

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start(0);
        System.setProperty(MyApplication.SERVER_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Each test is a new start of the app, but Robolectric keeps one process for all: its static
     * state goes back to what a new process has.
     */
    @Before
    public void newProcess() {
        MyApplication.childinfo = new Child();
        MyApplication.userinfo = null;
        MyApplication.otherMember = null;
        MyApplication.isLogined = false;
        ConnectStatusManager.changeConnectionStatus(false);
    }

    /** A phone number no test has used yet. */
    protected static String newPhone() {
        return String.valueOf(13800000000L + PHONES.incrementAndGet());
    }

    /** Registers a user on the server, as the register screen does; returns the phone. */
    protected static String register(String password) throws IOException {
        String phone = newPhone();
        post("/api/v1/sms", new FormBody.Builder().add("phone", phone).build());
        post("/api/v1/users", new FormBody.Builder().add("username", phone).add("password", password)
                .add("captcha", server.smsCode(phone)).build());
        return phone;
    }

    /** Starts the app with saved credentials: the splash logs in and opens the main screen. */
    protected MainActivity_ openMainAs(String phone, String password) {
        SharedPreferencesUtil.edit().putString("username", phone).putString("password", password).apply();
        host.launch();
        return host.waitForScreen(MainActivity_.class);
    }

    protected static String post(String path, FormBody body) throws IOException {
        try (okhttp3.Response response = new OkHttpClient().newCall(
                new Request.Builder().url(server.url() + path).post(body).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().string();
        }
    }

    /** A camera's JPEG (landscape, as the sensor lies): a figure on a plain wall, or the wall alone. */
    protected static byte[] photo(boolean someone) {
        Bitmap bitmap = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        if (someone) {
            Paint paint = new Paint();
            paint.setColor(Color.rgb(40, 60, 120));
            new Canvas(bitmap).drawRect(200, 150, 1080, 810, paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}

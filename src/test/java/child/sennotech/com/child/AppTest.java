package child.sennotech.com.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import child.sennotech.com.child.host.AppHost;
import child.sennotech.com.child.model.Child;
import child.sennotech.com.child.ui.activity.MainActivity_;
import child.sennotech.com.child.utils.ConnectStatusManager;
import child.sennotech.com.child.utils.SharedPreferencesUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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

    /** The app's process ends with the test: the answers still on their way reach no later test. */
    @After
    public void endProcess() {
        OkGo.getInstance().getOkHttpClient().dispatcher().cancelAll();
    }

    /** Waits until the app has no request running, and its answers have reached the screens. */
    protected void answered() {
        assertTrue(host.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0));
        host.step();
    }

    /** A phone number no test has used yet. */
    protected static String newPhone() {
        return String.valueOf(13800000000L + PHONES.incrementAndGet());
    }

    /** Registers a user on the server, as the register screen does; returns the phone. */
    protected static String register(String password) {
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

    /** The server's answer to a request (HTTP 200 or the test fails). */
    protected static String send(Request.Builder request) {
        try (okhttp3.Response response = new OkHttpClient().newCall(request.build()).execute()) {
            assertEquals(200, response.code());
            return response.body().string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** GET of a server path: the answer. */
    protected static String get(String path) {
        return send(new Request.Builder().url(server.url() + path));
    }

    /** POST of a form or multipart body to a server path: the answer. */
    protected static String post(String path, RequestBody body) {
        return send(new Request.Builder().url(server.url() + path).post(body));
    }

    /** The data of a server answer, whose code must be 200. */
    protected static JsonElement data(String answer) {
        JsonObject reply = JsonParser.parseString(answer).getAsJsonObject();
        assertEquals(reply.toString(), 200, reply.get("code").getAsInt());
        return reply.get("data");
    }

    /** GET of a server path whose data is a list: the list. */
    protected static JsonArray list(String path) {
        return data(get(path)).getAsJsonArray();
    }

    /** The user's id, read from the token the server gives at login. */
    protected static String userId(String phone, String password) {
        String token = data(post("/api/v1/token", new FormBody.Builder().add("username", phone).add("password", password)
                .build())).getAsJsonObject().get("token").getAsString();
        return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8))
                .getAsJsonObject().get("id").getAsString();
    }

    /** The user as the server holds it. */
    protected static JsonObject user(String userId) {
        return data(get("/api/v1/users/" + userId)).getAsJsonObject();
    }

    /** The children of the family as the server holds them. */
    protected static JsonArray kids(String familyId) {
        return list("/api/v1/kids/list/" + familyId);
    }

    /** Adds a child to the user's family, as the add-child screens do; returns it as the server sends it. */
    protected static JsonObject addKid(String userId, String nickname, String gender, String birth, int height, int weight) {
        return data(post("/api/smarchkid/v1/kids", new FormBody.Builder().add("userId", userId).add("nickname", nickname)
                .add("gender", gender).add("birth", birth).add("height", "" + height).add("weight", "" + weight).build()))
                .getAsJsonObject();
    }

    /** A posture test's two photos as the camera screens send them, polled until analysed: returns its uuid. */
    protected static String postureReport(int kidId, byte[] photo) {
        RequestBody jpeg = RequestBody.create(MediaType.get("image/jpeg"), photo);
        String uuid = data(post("/api/smarchkid/v1/postureReports", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("kidId", "" + kidId).addFormDataPart("faceImg", "face.jpeg", jpeg)
                .addFormDataPart("sideImg", "side.jpeg", jpeg).build())).getAsString();
        for (int code = 404; code == 404; ) {
            code = JsonParser.parseString(post("/api/smarchkid/v1/postureReports/" + uuid, new FormBody.Builder().build()))
                    .getAsJsonObject().get("code").getAsInt();
        }
        return uuid;
    }

    /** Lets the main looper run what falls due in the next ms milliseconds. */
    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits until the latest toast is this one. */
    protected void waitToast(String text) {
        assertTrue(text, host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** A tap on the view with that id. */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The text of the TextView with that id. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the screen's TextView with that id. */
    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The resource a drawable was made from. */
    protected static int res(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** The resource of an ImageView's picture. */
    protected static int res(View image) {
        return res(((ImageView) image).getDrawable());
    }

    /** The main screen's tab of that type, or null. */
    protected static Fragment fragment(MainActivity_ main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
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

package child.sennotech.com.child.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;

import child.sennotech.com.child.AppTest;
import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.ui.activity.MainActivity_;
import child.sennotech.com.child.ui.fragment.ReportFragment_;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Base64;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.ByteString;

/** A family with one child on the server, and the app's report tab opened for it. */
public abstract class ReportAppTest extends AppTest {
    protected static final String PASSWORD = "secret1";
    protected String phone;
    protected int kidId;

    /** Registers a parent and adds a child as the add-child screen does; returns the kid id. */
    protected int familyWithChild() throws IOException {
        phone = register(PASSWORD);
        String token = data(post("/api/v1/token", new FormBody.Builder().add("username", phone)
                .add("password", PASSWORD).build())).getAsJsonObject().get("token").getAsString();
        String userId = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), "UTF-8"))
                .getAsJsonObject().get("id").getAsString();
        kidId = data(post("/api/smarchkid/v1/kids", new FormBody.Builder().add("userId", userId).add("nickname", "小明")
                .add("gender", "male").add("birth", "2015-3-1").add("height", "120").add("weight", "25").build()))
                .getAsJsonObject().get("kidId").getAsInt();
        return kidId;
    }

    /** The report tab (its page's ids are also used by the other tabs). */
    protected static Fragment reportTab(MainActivity_ main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ReportFragment_) {
                return fragment;
            }
        }
        return null;
    }

    /** The real start, then a tap on the report tab once the child is loaded. */
    protected MainActivity_ openReportTab() {
        MainActivity_ main = openMainAs(phone, PASSWORD);
        assertTrue(host.waitFor(() -> MyApplication.childinfo != null && MyApplication.childinfo.getKidId() == kidId));
        main.findViewById(R.id.rl_report).performClick();
        host.step();
        return main;
    }

    /** A posture test as the camera screens send it, analysed: returns its uuid. */
    protected String postureReport(byte[] photo) throws IOException {
        RequestBody jpeg = RequestBody.create(MediaType.get("image/jpeg"), photo);
        String uuid = data(send("/api/smarchkid/v1/postureReports", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("kidId", "" + kidId).addFormDataPart("faceImg", "face.jpeg", jpeg)
                .addFormDataPart("sideImg", "side.jpeg", jpeg).build())).getAsString();
        while (JsonParser.parseString(send("/api/smarchkid/v1/postureReports/" + uuid, new FormBody.Builder().build()))
                .getAsJsonObject().get("code").getAsInt() == 404) {
            SystemClock.sleep(1);
        }
        return uuid;
    }

    /** A day of insole gait records as the app uploads them. */
    protected void gaitReport(String date) throws IOException {
        byte[] records = date.getBytes("UTF-8");
        data(send("/api/smarchkid/v1/gaitReports", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("kidId", "" + kidId).addFormDataPart("checksum", ByteString.of(records).sha256().hex())
                .addFormDataPart("date", date).addFormDataPart("file", date + ".dat",
                        RequestBody.create(MediaType.get("application/octet-stream"), records)).build()));
    }

    /** GET of the server's API: the answer's data. */
    protected static JsonArray get(String path) throws IOException {
        return data(send(path, null)).getAsJsonArray();
    }

    private static String send(String path, RequestBody body) throws IOException {
        Request.Builder request = new Request.Builder().url(server.url() + path);
        try (okhttp3.Response response = new OkHttpClient().newCall(body == null ? request.build() : request.post(body).build())
                .execute()) {
            assertEquals(200, response.code());
            return response.body().string();
        }
    }

    private static com.google.gson.JsonElement data(String json) {
        JsonObject reply = JsonParser.parseString(json).getAsJsonObject();
        assertEquals(reply.toString(), 200, reply.get("code").getAsInt());
        return reply.get("data");
    }
}

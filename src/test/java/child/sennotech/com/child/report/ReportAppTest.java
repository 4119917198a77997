package child.sennotech.com.child.report;

import static org.junit.Assert.assertTrue;

import child.sennotech.com.child.AppTest;
import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.ui.activity.MainActivity_;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.ByteString;

/** A family with one child on the server, and the app's report tab opened for it. */
public abstract class ReportAppTest extends AppTest {
    protected static final String PASSWORD = "secret1";
    protected String phone;
    protected int kidId;

    /** Registers a parent and adds a child as the add-child screen does; returns the kid id. */
    protected int familyWithChild() {
        phone = register(PASSWORD);
        kidId = addKid(userId(phone, PASSWORD), "小明", "male", "2015-3-1", 120, 25).get("kidId").getAsInt();
        return kidId;
    }

    /** The real start, then a tap on the report tab once the child is loaded. */
    protected MainActivity_ openReportTab() {
        MainActivity_ main = openMainAs(phone, PASSWORD);
        assertTrue(host.waitFor(() -> MyApplication.childinfo != null && MyApplication.childinfo.getKidId() == kidId));
        click(main, R.id.rl_report);
        host.step();
        return main;
    }

    /** A day of insole gait records as the app uploads them. */
    protected void gaitReport(String date) throws IOException {
        byte[] records = date.getBytes("UTF-8");
        data(post("/api/smarchkid/v1/gaitReports", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("kidId", "" + kidId).addFormDataPart("checksum", ByteString.of(records).sha256().hex())
                .addFormDataPart("date", date).addFormDataPart("file", date + ".dat",
                        RequestBody.create(MediaType.get("application/octet-stream"), records)).build()));
    }
}

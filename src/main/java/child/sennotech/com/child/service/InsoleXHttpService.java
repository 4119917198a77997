/*
 * Uploads insole data files from the insole data directory to a remote API one file per request,
 * and reports network connectivity changes to an optional callback. A client binds through
 * LocalBinder and calls startPostWaitingUploadData with a date; this queues one message on the
 * service's handler, which lists the directory, takes the first entry and sends it as a multipart
 * POST with a SHA-256 checksum. The response is parsed from JSON and the file is deleted in both
 * the success and failure branches, so the next request picks up the next file in the listing.
 * Every request is tagged with the service so onDestroy can cancel any still in flight. The
 * connectivity handler runs only when a subclass registers a receiver for it.
 */
package child.sennotech.com.child.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.common.InsoleDataFile;
import child.sennotech.com.child.listener.HttpTransactionCallback;
import child.sennotech.com.child.model.ExitDateBean;
import child.sennotech.com.child.utils.EncryptionUtils;
import child.sennotech.com.child.utils.MyLog;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.Receiver;

@EService
public class InsoleXHttpService extends Service {

    private long loadNumber = 0;

    private static final int WHAT_POST_HEAD = 10001;
    private static final int WHAT_POST_FILE = 10002;
    private static final int UUID_LENGTH = 32;
    /**
     * Code passed to onConnectionShutDown when there is no active network.
     */
    public static final int TYPE_NONE = -1;
    /**
     * Refilled from the directory on every post, so files added after onCreate are seen.
     */
    private File mFiles[];
    /**
     * May be null at any time; every use in the connectivity handler checks for null first.
     */
    private HttpTransactionCallback mHttpTransactionCallback;
    /**
     * Injected by the subclass in init_, before onCreate runs here.
     */
    @App
    protected MyApplication mApplication;

    /**
     * Built with no Looper in a field initializer, so messages run on the thread that creates the
     * service, which is the main thread for a Service.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_POST_HEAD: {
                    postFileData();
                    break;
                }

            }
            return true;
        }
    });

    public static class LocalBinder extends Binder {
        private final WeakReference<InsoleXHttpService> mmHost;

        public LocalBinder(InsoleXHttpService host) {
            mmHost = new WeakReference<>(host);
        }

        public InsoleXHttpService getService() {
            return mmHost.get();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // targetFolder is set only here, so postFileData must not run before onCreate.
        targetFolder = InsoleDataFile.directory();
        mFiles = targetFolder.listFiles();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any OkGo request still running that was tagged with this service in startFile.
        OkGo.getInstance().cancelTag(this);
    }

    public void setHttpTransactionCallback(HttpTransactionCallback httpTransactionCallback) {
        mHttpTransactionCallback = httpTransactionCallback;
    }


    /**
     * Set in onCreate and read by postFileData.
     */
    private File targetFolder;
    /**
     * Date sent with the upload; a later call overwrites it before a queued message runs.
     */
    private String date;

    public void startPostWaitingUploadData(String date) {
        this.date = date;
        // Repeated calls made before the queued message runs collapse into one post, which uses
        // the most recent date.
        if (!mHandler.hasMessages(WHAT_POST_HEAD)) {
            mHandler.sendEmptyMessage(WHAT_POST_HEAD);
        }
    }

    /**
     * Only the first file in the listing is sent; the rest wait for a later
     * startPostWaitingUploadData call. A null listing or an empty directory returns without a
     * request.
     */
    private void postFileData() {
        mFiles = targetFolder.listFiles();
        File file = null;
        if (mFiles != null && mFiles.length > 0) {
            file = mFiles[0];
        }
        // nothing waiting to be uploaded
        if (file == null) {
            return;
        }
        startFile(file);

    }


    private void startFile(final File file) {
        // A zero-length file is deleted first, and then the code goes on to read it by path.
        if (file.length() == 0) {
            file.delete();
        }
        final String filepath = file.getAbsolutePath();
        byte[] bytesFile = EncryptionUtils.getBytes(filepath);
        // The request is built only when the bytes were read; otherwise nothing is sent and the
        // file stays in the directory.
        if (bytesFile != null) {
            String fileChecksum = EncryptionUtils.sha256(bytesFile);
            MyLog.e("checksum= " + fileChecksum + " ,date=" + date);
            // Sends kidId, the file, its checksum and the date as multipart form fields, with
            // tag(this) so onDestroy can cancel the request.
            PostRequest postRequest = OkGo.post("https://m.api.example/api/smarchkid/v1/gaitReports")
                    .tag(this)
                    .params("kidId", MyApplication.childinfo.getKidId())
                    .params("file", file)
                    .params("checksum", fileChecksum)
                    .params("date", date)
                    .isMultipart(true);
            postRequest
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Gson gson = new Gson();
                            // The body is read as an ExitDateBean, and its code field decides
                            // which message is logged.
                            ExitDateBean exitDateBean = gson.fromJson(response.body(), ExitDateBean.class);
                            if (exitDateBean.getCode() == 200) {
                                // Deleting the file here and in the other branch means every file
                                // is sent at most once, whatever the server replies.
                                file.delete();
                                MyLog.e("上传成功");
                            } else {
                                MyLog.e("上传失败");
                                file.delete();
                            }
                        }
                    });
        }
    }


    /**
     * A null file shows a Toast and returns null; otherwise the result of getFileSHA256 is logged
     * and returned.
     */
    public String OnEncFile(File file) {
        if (file == null) {
            Toast.makeText(this, "文件為空，", Toast.LENGTH_LONG).show();
            MyLog.e("文件為空---------------");
            return null;
        }
        String FileSHA256 = getFileSHA256(file);
        MyLog.e("sha256==================" + FileSHA256);
        return FileSHA256;
    }

    /**
     * Returns null if the path is not a regular file or if reading or hashing throws.
     */
    private String getFileSHA256(File file) {
        String s = null;
        if (!file.isFile()) {
            System.err.println("not file");
        } else {
            byte[] buffer = new byte[1024];
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                FileInputStream in = new FileInputStream(file);
                int len;
                // Reads 1024-byte blocks and feeds only the len bytes actually read into the
                // digest.
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
                // The signum of 1 makes the digest an unsigned value, written as 64 lowercase hex
                // digits with its leading zeros, as the server compares it.
                BigInteger bigInt = new BigInteger(1, digest.digest());
                s = String.format("%064x", bigInt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    @Receiver(actions = ConnectivityManager.CONNECTIVITY_ACTION)
    protected void onReceiveConnectivityChange() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network reports shut-down with TYPE_NONE.
        if (networkInfo == null) {
            MyLog.e("service网络不可用");
            if (mHttpTransactionCallback != null) {
                mHttpTransactionCallback.onConnectionShutDown(TYPE_NONE);
            }
        } else {
            // When a network is present, availability is always reported first. Only mobile and
            // Wi-Fi then get a type-specific callback; other network types stop after the
            // availability call.
            if (mHttpTransactionCallback != null) {
                mHttpTransactionCallback.onConnectionAvalible(true);
            }
            MyLog.e("service网络可用");
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE: {
                    if (mHttpTransactionCallback != null) {
                        mHttpTransactionCallback.onConnectionChangeGPRS(ConnectivityManager.TYPE_MOBILE);
                    }
                    break;
                }

                case ConnectivityManager.TYPE_WIFI: {
                    if (mHttpTransactionCallback != null) {
                        mHttpTransactionCallback.onConnectionChangeWIFI(ConnectivityManager.TYPE_WIFI);
                    }
                    break;
                }

                default:
                    break;
            }
        }

    }


}

/*
 * Logs in with two chained OkGo requests. The first posts the credentials and takes the user id
 * from the returned token; only then does getUser fetch that user. Every path through both
 * callbacks ends in answer. Both requests carry the caller's context as their OkGo tag.
 */
package child.sennotech.com.child.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.model.LoginBean;
import child.sennotech.com.child.model.UserBean;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

/**
 * The login LoginActivity does, for screens that log in with the saved credentials: the token,
 * then the user it names. On success MyApplication.userinfo is set and isLogined is true.
 */
public class LoginAndLogoutUtils {

    /** Called on the main thread. */
    public interface OnRequestServiceListener {
        void onResponseSuccess();

        void onResponseFail();
    }

    /**
     * Fails unless the body parses as a LoginBean whose code is 200 and whose token holds an id.
     */
    public static void login(final Context context, String username, String password, final OnRequestServiceListener listener) {
        OkGo.<String>post("https://api.example/api/v1/token")
                .params("username", username)
                .params("password", password)
                .tag(context)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // userId is declared outside the try so that getUser runs after it. An
                        // exception thrown from getUser is then not caught here and turned into a
                        // second, failing answer.
                        String userId;
                        try {
                            LoginBean loginBean = new Gson().fromJson(response.body(), LoginBean.class);
                            if (loginBean == null || loginBean.getCode() != 200) {
                                answer(listener, false);
                                return;
                            }
                            // the token is a JWT: its middle part is base64url JSON naming the user's "id"
                            String token = loginBean.getData().getToken();
                            // For a token "aaa.bbb.ccc" this takes "bbb", the text between the
                            // first and the last dot. With no dot the range is (0, -1), which
                            // throws and lands in the catch as a failure.
                            String payload = token.substring(token.indexOf(".") + 1, token.lastIndexOf("."));
                            // URL_SAFE decodes the '-' and '_' of base64url. A payload without an
                            // "id" string makes getString throw, which also counts as a failure.
                            userId = new JSONObject(new String(Base64.decode(payload, Base64.URL_SAFE), "UTF-8")).getString("id");
                        } catch (Exception e) {
                            answer(listener, false);
                            return;
                        }
                        getUser(context, userId, listener);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        answer(listener, false);
                    }
                });
    }

    /**
     * Fetches the user by id and succeeds only when the body parses as a UserBean with code 200.
     */
    private static void getUser(Context context, String userId, final OnRequestServiceListener listener) {
        OkGo.<String>get("https://api.example/api/v1/users/" + userId)
                .tag(context)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        UserBean userBean;
                        try {
                            // Malformed JSON makes Gson throw, and that case is handled like a
                            // null result.
                            userBean = new Gson().fromJson(response.body(), UserBean.class);
                        } catch (RuntimeException e) {
                            userBean = null;
                        }
                        if (userBean != null && userBean.getCode() == 200) {
                            // Both globals are set before answer, so onResponseSuccess already
                            // sees the logged-in user.
                            MyApplication.userinfo = userBean.getData();
                            MyApplication.isLogined = true;
                            answer(listener, true);
                        } else {
                            answer(listener, false);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        answer(listener, false);
                    }
                });
    }

    /**
     * Delivers the result on the main thread. It runs at once when already there and otherwise
     * posts to the main looper.
     */
    private static void answer(final OnRequestServiceListener listener, final boolean success) {
        Runnable call = () -> {
            if (success) {
                listener.onResponseSuccess();
            } else {
                listener.onResponseFail();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            new Handler(Looper.getMainLooper()).post(call);
        }
    }
}

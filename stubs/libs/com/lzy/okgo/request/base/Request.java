// Stand-in for OkGo 3.x's request base (com.lzy.okgo.request.base.Request, library no registry
// serves): url, tag and parameters, and execute(callback), which runs the call on OkHttp's threads
// and hands each outcome to the callback on the main thread. A cancelled call calls nothing.
package com.lzy.okgo.request.base;

import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    /** Text parameters in the order given; a key may hold several values. */
    protected final Map<String, List<String>> urlParams = new LinkedHashMap<>();
    protected final Map<String, List<File>> fileParams = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Adds a parameter, replacing earlier values of the key unless isReplace is false; null is not sent. */
    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        if (value != null) {
            put(urlParams, key, value, isReplace.length == 0 || isReplace[0]);
        }
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, long value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    @SuppressWarnings("unchecked")
    public R params(String key, File file) {
        if (file != null) {
            put(fileParams, key, file, true);
        }
        return (R) this;
    }

    private static <V> void put(Map<String, List<V>> map, String key, V value, boolean replace) {
        List<V> values = map.get(key);
        if (values == null || replace) {
            values = new ArrayList<>();
            map.put(key, values);
        }
        values.add(value);
    }

    /** The OkHttp request for this method, url and parameters. */
    protected abstract okhttp3.Request generateRequest();

    public void execute(final Callback<T> callback) {
        HttpUtils.runOnUiThread(() -> callback.onStart(this));
        final okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (IllegalArgumentException e) {
            Log.w("OkGo", url, e);
            HttpUtils.runOnUiThread(() -> callback.onError(new Response<T>(null, -1)));
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("OkGo", url, e);
                deliver(call, () -> callback.onError(new Response<T>(null, -1)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                final int code = response.code();
                try {
                    final T body = callback.convertResponse(response);
                    deliver(call, () -> callback.onSuccess(new Response<>(body, code)));
                } catch (Exception e) {
                    Log.w("OkGo", url, e);
                    deliver(call, () -> callback.onError(new Response<T>(null, code)));
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Runs the callback on the main thread unless the call was cancelled before it got there. */
    private static void deliver(Call call, Runnable callback) {
        HttpUtils.runOnUiThread(() -> {
            if (!call.isCanceled()) {
                callback.run();
            }
        });
    }
}

// Stand-in for OkGo 3.x's callback base (com.lzy.okgo.callback, library no registry serves). Every
// method except convertResponse runs on the main thread; convertResponse runs on the network thread
// and turns the HTTP answer into T: when it throws, or no answer comes, onError is called instead
// of onSuccess.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class Callback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void downloadProgress(Progress progress) {
    }

    public abstract T convertResponse(okhttp3.Response response) throws Exception;
}

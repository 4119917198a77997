// Stand-in for OkGo 3.x's com.lzy.okgo.callback.StringCallback (library no registry serves): the body
// as text. Every HTTP answer, whatever its status, goes to onSuccess (callers check code() there);
// onError is only for calls that got no answer.
package com.lzy.okgo.callback;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Exception {
        return response.body() == null ? "" : response.body().string();
    }
}

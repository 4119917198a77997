// Stand-in for OkGo 3.x's com.lzy.okgo.request.PutRequest (library no registry serves): an HTTP PUT.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

public class PutRequest<T> extends BodyRequest<T, PutRequest<T>> {

    public PutRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest() {
        return new okhttp3.Request.Builder().url(url).put(generateBody()).tag(tag).build();
    }
}

// Stand-in for OkGo 3.x's com.lzy.okgo.request.GetRequest (library no registry serves): an HTTP GET.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.NoBodyRequest;

public class GetRequest<T> extends NoBodyRequest<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest() {
        return new okhttp3.Request.Builder().url(generateUrl()).get().tag(tag).build();
    }
}

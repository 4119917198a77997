// Stand-in for OkGo 3.x's com.lzy.okgo.request.DeleteRequest (library no registry serves): an HTTP DELETE.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.NoBodyRequest;

public class DeleteRequest<T> extends NoBodyRequest<T, DeleteRequest<T>> {

    public DeleteRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest() {
        return new okhttp3.Request.Builder().url(generateUrl()).delete().tag(tag).build();
    }
}

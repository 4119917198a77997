// Stand-in for OkGo 3.x's com.lzy.okgo.model.Response (library no registry serves): what a callback
// receives, the converted body and the HTTP status code (-1 when no answer came).
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;
    private final int code;

    public Response(T body, int code) {
        this.body = body;
        this.code = code;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }
}

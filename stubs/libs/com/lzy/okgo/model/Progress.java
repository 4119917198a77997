// Stand-in for OkGo 3.x's com.lzy.okgo.model.Progress (library no registry serves): download progress
// in bytes; totalSize is -1 when the server sends no length.
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    public long totalSize;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        return "Progress{currentSize=" + currentSize + ", totalSize=" + totalSize + "}";
    }
}

// Stand-in for Luban's top.zibin.luban.OnCompressListener (a library no registry serves): the
// outcome of a compression, called on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}

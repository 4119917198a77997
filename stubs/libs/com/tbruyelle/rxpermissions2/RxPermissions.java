// Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions2.RxPermissions, a library no registry
// serves), the form taking a plain Activity. request(...) gives an RxJava 2 Observable (served) that
// emits once whether all the permissions are granted: at once when they already are, otherwise after
// asking the platform (Activity.requestPermissions), when the activity resumes from the request.
// Subscribe on the main thread.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {
    static final String TAG = "RxPermissions";
    static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            if (allGranted(activity, permissions)) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            FragmentManager manager = activity.getFragmentManager();
            PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new PermissionsFragment();
                manager.beginTransaction().add(fragment, TAG).commit();
                manager.executePendingTransactions();
            }
            fragment.await(permissions, emitter);
            activity.requestPermissions(permissions, REQUEST_CODE);
        });
    }

    static boolean allGranted(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Headless fragment following the activity's lifecycle: the platform's permission screen pauses
     * the activity, so the first resume after a pause that follows the request is when the answer is
     * known, and the permissions are checked again then.
     */
    public static class PermissionsFragment extends Fragment {
        private String[] permissions;
        private ObservableEmitter<Boolean> emitter;
        private boolean pausedSinceRequest;

        void await(String[] permissions, ObservableEmitter<Boolean> emitter) {
            this.permissions = permissions;
            this.emitter = emitter;
            pausedSinceRequest = false;
        }

        @Override
        public void onPause() {
            super.onPause();
            pausedSinceRequest = true;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (emitter != null && pausedSinceRequest) {
                ObservableEmitter<Boolean> waiting = emitter;
                emitter = null;
                if (!waiting.isDisposed()) {
                    waiting.onNext(allGranted(getActivity(), permissions));
                    waiting.onComplete();
                }
            }
        }
    }
}

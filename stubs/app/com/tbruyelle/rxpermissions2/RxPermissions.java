// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions for RxJava 2, not served by any
// registry here): checks runtime permissions and asks Android for missing ones through a headless
// support Fragment (RxPermissionsFragment, shared by tag between instances on one activity). The
// request starts on subscription, on the main thread; the answer is emitted once, then completes.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits true when every permission is granted, after asking for the missing ones. */
    public Observable<Boolean> request(String... permissions) {
        return requestEachCombined(permissions).map(permission -> permission.granted);
    }

    /** Emits one Permission combining the answers for all of them, after asking for the missing ones. */
    public Observable<Permission> requestEachCombined(String... permissions) {
        final String[] requested = permissions.clone();
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String permission : requested) {
                if (!isGranted(permission)) {
                    missing.add(permission);
                }
            }
            // With no permissions passed at all, this emits granted true, while RxPermissions
            // throws IllegalArgumentException for an empty request.
            if (missing.isEmpty()) {
                emitter.onNext(combined(requested));
                emitter.onComplete();
                return;
            }
            final RxPermissionsFragment fragment = fragment();
            final RxPermissionsFragment.ResultCallback callback = () -> {
                if (!emitter.isDisposed()) {
                    emitter.onNext(combined(requested));
                    emitter.onComplete();
                }
            };
            emitter.setCancellable(() -> fragment.cancel(callback));
            fragment.request(missing.toArray(new String[0]), callback);
        });
    }

    private Permission combined(String[] permissions) {
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                return new Permission(false);
            }
        }
        return new Permission(true);
    }

    private RxPermissionsFragment fragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment existing = manager.findFragmentByTag(TAG);
        if (existing instanceof RxPermissionsFragment) {
            return (RxPermissionsFragment) existing;
        }
        RxPermissionsFragment fragment = new RxPermissionsFragment();
        manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        return fragment;
    }
}

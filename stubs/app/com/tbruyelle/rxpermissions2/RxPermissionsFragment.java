// Part of the stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, not served by any
// registry here): a headless support Fragment that asks Android for permissions with
// Fragment.requestPermissions. Android answers one request at a time, so one request is in flight:
// a request for permissions it already covers waits for its answer, any other request is asked
// after it (for what is still missing then).
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RxPermissionsFragment extends Fragment {

    interface ResultCallback {
        /** Android answered (or there was nothing left to ask): the grants can be read now. */
        void onResult();
    }

    private static final class Request {
        final String[] permissions;
        final List<ResultCallback> callbacks = new ArrayList<>();

        Request(String[] permissions, ResultCallback callback) {
            this.permissions = permissions;
            callbacks.add(callback);
        }
    }

    private final List<Request> waiting = new ArrayList<>();
    private Request inFlight;
    private int inFlightCode;
    private int lastRequestCode;

    /**
     * Unlike the library's fragment, which calls setRetainInstance(true) in onCreate, this stub
     * keeps the default, so its queue and in-flight request live only as long as this one
     * instance.
     */
    public RxPermissionsFragment() {
    }

    void request(String[] permissions, ResultCallback callback) {
        if (inFlight != null) {
            if (Arrays.asList(inFlight.permissions).containsAll(Arrays.asList(permissions))) {
                inFlight.callbacks.add(callback);
            } else {
                waiting.add(new Request(permissions, callback));
            }
            return;
        }
        ask(new Request(permissions, callback));
    }

    /** Forgets a callback whose subscriber went away. */
    void cancel(ResultCallback callback) {
        if (inFlight != null) {
            inFlight.callbacks.remove(callback);
        }
        for (Request request : waiting) {
            request.callbacks.remove(callback);
        }
    }

    private void ask(Request request) {
        // Fragments may only use the lower 16 bits of a request code.
        lastRequestCode = lastRequestCode % 0xffff + 1;
        inFlight = request;
        inFlightCode = lastRequestCode;
        requestPermissions(request.permissions, inFlightCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (inFlight == null || requestCode != inFlightCode) {
            return;
        }
        Request answered = inFlight;
        inFlight = null;
        for (ResultCallback callback : new ArrayList<>(answered.callbacks)) {
            callback.onResult();
        }
        while (inFlight == null && !waiting.isEmpty()) {
            Request next = waiting.remove(0);
            if (next.callbacks.isEmpty()) {
                continue;
            }
            String[] missing = missing(next.permissions);
            if (missing.length == 0) {
                for (ResultCallback callback : new ArrayList<>(next.callbacks)) {
                    callback.onResult();
                }
            } else {
                Request request = new Request(missing, next.callbacks.get(0));
                request.callbacks.addAll(next.callbacks.subList(1, next.callbacks.size()));
                ask(request);
            }
        }
    }

    private String[] missing(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }
}

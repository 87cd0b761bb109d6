// Stand-in for RxPermissions 0.9 (RxJava 1): checks runtime permissions and requests missing ones
// through a headless fragment, emitting one Boolean that is true only when all were granted.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits true at once when all are granted, else asks the user and emits whether all were granted. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.unsafeCreate(subscriber -> {
            boolean allGranted = true;
            for (String p : permissions) allGranted &= isGranted(p);
            if (allGranted) {
                subscriber.onNext(true);
                subscriber.onCompleted();
                return;
            }
            requestFragment().request(permissions, granted -> {
                subscriber.onNext(granted);
                subscriber.onCompleted();
            });
        });
    }

    private RequestFragment requestFragment() {
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /** Headless fragment that receives the answers to its permission requests. */
    public static class RequestFragment extends Fragment {
        private final Map<Integer, Action1<Boolean>> pending = new HashMap<>();
        private int nextCode = 1;

        void request(String[] permissions, Action1<Boolean> answer) {
            int code = nextCode++ & 0xff;
            pending.put(code, answer);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Action1<Boolean> answer = pending.remove(requestCode);
            if (answer == null) return;
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) granted &= r == PackageManager.PERMISSION_GRANTED;
            answer.call(granted);
        }
    }
}

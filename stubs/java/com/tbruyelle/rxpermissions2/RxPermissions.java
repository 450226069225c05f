// Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2, not served by any registry), on
// RxJava 2: asks the activity's runtime permissions through a headless fragment and emits the answer.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {
    private static final String FRAGMENT_TAG = "RxPermissions";
    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * Asks for the permissions not yet granted, then emits one Permission for them all and completes:
     * granted only if every one is granted; shouldShowRequestPermissionRationale if any refused one may
     * be asked for again. When all are granted already nothing is asked and the answer comes at once.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                emit(emitter, new Permission(TextUtils.join(", ", permissions), true, false));
                return;
            }
            getFragment().request(missing.toArray(new String[0]), (granted, rationale) ->
                    emit(emitter, new Permission(TextUtils.join(", ", permissions), granted, rationale)));
        });
    }

    private static void emit(ObservableEmitter<Permission> emitter, Permission permission) {
        emitter.onNext(permission);
        emitter.onComplete();
    }

    private RequestFragment getFragment() {
        FragmentManager manager = mActivity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    interface Answer {
        void onAnswer(boolean granted, boolean shouldShowRequestPermissionRationale);
    }

    /**
     * Headless fragment that asks the permissions and receives the system's answer.
     */
    public static class RequestFragment extends Fragment {
        private final Map<Integer, Answer> mPending = new HashMap<>();
        private int mNextCode = 1;

        void request(String[] permissions, Answer answer) {
            int code = mNextCode;
            mNextCode = mNextCode % 0xff + 1;
            mPending.put(code, answer);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            Answer answer = mPending.remove(requestCode);
            if (answer == null) {
                return;
            }
            boolean granted = permissions.length > 0;
            boolean rationale = false;
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    rationale |= shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            answer.onAnswer(granted, rationale);
        }
    }
}

/*
 * Checks each named permission; when none is missing or the SDK is below 23 it answers at once
 * with all of them granted, otherwise a headless fragment asks for the missing ones on resume,
 * then sorts every named one into granted and denied, removes itself and calls back.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for XXPermissions (not served here): asks Android for the permissions through a
 * headless fragment, and hands the system's answer to the callback.
 */
public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public void request(OnPermission callback) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        if (denied.isEmpty() || Build.VERSION.SDK_INT < 23) {
            callback.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.asked = denied.toArray(new String[0]);
        fragment.all = permissions;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, "permission_request").commitAllowingStateLoss();
    }

    /** Asks once it is attached, answers, then removes itself. */
    public static final class RequestFragment extends Fragment {
        String[] asked;
        List<String> all;
        OnPermission callback;

        @Override
        public void onResume() {
            super.onResume();
            if (asked != null) {
                requestPermissions(asked, 0x7a11);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String p : all) {
                if (getActivity().checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(p);
                } else {
                    denied.add(p);
                }
            }
            OnPermission answer = callback;
            asked = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                answer.hasPermission(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                boolean never = false;
                for (String p : denied) {
                    never |= !shouldShowRequestPermissionRationale(p);
                }
                answer.noPermission(denied, never);
            }
        }
    }
}

/*
 * Holds an Activity and a callback. requestPermissions sends the list to the Activity's system
 * permission dialog, and handleResult, given the result arrays, splits the permissions into
 * granted and denied and calls the callback once. The Activity and the callback are set separately
 * and can change between a request and its answer.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

// Asks the attached Activity for runtime permissions and routes the answer to the callback.
public class PermissionRequestHandler {
    private Activity activity;
    private PermissionsCallback callback;

    public PermissionRequestHandler() {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setCallback(PermissionsCallback callback) {
        this.callback = callback;
    }

    public PermissionsCallback getCallback() {
        return callback;
    }

    // false when no Activity is attached to ask through
    public boolean requestPermissions(int requestCode, List<String> permissions) {
        if (activity == null) {
            return false;
        }
        // The list becomes the String[] the platform expects; the request code comes back with the
        // platform's result.
        activity.requestPermissions(permissions.toArray(new String[0]), requestCode);
        return true;
    }

    public void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant entry counts as denied: permissions [A, B] with
            // results [GRANTED] give granted [A] and denied [B]. Empty arrays lead to onGranted
            // with an empty list.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Read once into a local, so the null check and the call use the same callback even if
        // setCallback runs in between.
        PermissionsCallback cb = callback;
        if (cb == null) {
            return;
        }
        // Any denial selects onDenied, which also receives the granted part.
        if (denied.isEmpty()) {
            cb.onGranted(granted);
        } else {
            cb.onDenied(denied, granted);
        }
    }
}

/*
 * Base for the media permission handlers: subclasses decide support, build the result and make the
 * request, while the shared helpers check grants and manifest declarations and pass a permission
 * list to a PermissionRequestHandler.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fluttercandies.photo_manager.core.entity.PermissionResult;

import java.util.Arrays;
import java.util.List;

/** Checks and asks for the runtime permissions that media access needs. */
public abstract class BasePermissionHandler {
    /**
     * The code that requestPermissionsDefault uses in place of the given one when bit 2 of its
     * mask is set.
     */
    public static final int DEFAULT_REQUEST_CODE = 3001;

    public abstract boolean isSupported(Context context);

    public abstract PermissionResult getPermissionResult(Application application, int requestType, boolean flag);

    public abstract void requestPermission(PermissionRequestHandler handler, Context context, int requestType, boolean flag);

    /** Whether the app holds the permission. */
    public boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the manifest declares the permission. */
    public boolean requiresPermission(Context context, String permission) {
        // Reads this app's own package info together with its requested permissions;
        // NameNotFoundException counts as not declared.
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest lists no permissions, and that case
            // answers false.
            return info.requestedPermissions != null && Arrays.asList(info.requestedPermissions).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Asks through the handler; bit 2 of mask means the default request code. */
    public static void requestPermissionsDefault(BasePermissionHandler permissionHandler, PermissionRequestHandler handler,
                                                 List<String> permissions, int requestCode, int mask, Object marker) {
        // Example: mask 4 or 6 turns any requestCode into 3001, while mask 0 or 1 keeps it as
        // passed.
        if ((mask & 4) != 0) {
            requestCode = DEFAULT_REQUEST_CODE;
        }
        handler.requestPermissions(requestCode, permissions);
    }
}

/*
 * Answers storage permission queries for media access. isSupported reports true for any non-null
 * context, and both the status query and the request path go through hasStoragePermission. When
 * permission already holds, requestPermission passes its two-permission list straight to the
 * handler's callback without prompting. Otherwise it hands the list to the base class's default
 * request routine.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import apkmanager.stringen.v1.H3fbe2a2e;

import com.fluttercandies.photo_manager.core.entity.PermissionResult;

import java.util.List;

public class MediaPermissionHandler extends BasePermissionHandler {
    public static final Companion companion = new Companion(null);

    @Override
    public boolean isSupported(Context context) {
        Preconditions2.checkParameterNotNull(context, H3fbe2a2e._se_v1("").intern());
        return true;
    }

    @Override
    public PermissionResult getPermissionResult(Application application, int requestType, boolean flag) {
        Preconditions2.checkParameterNotNull(application, H3fbe2a2e._se_v1("").intern());
        // Only Authorized or Denied can come out, and flag is not consulted.
        return hasStoragePermission(application, requestType) ? PermissionResult.Authorized : PermissionResult.Denied;
    }

    @Override
    public void requestPermission(PermissionRequestHandler handler, Context context, int requestType, boolean flag) {
        Preconditions2.checkParameterNotNull(handler, H3fbe2a2e._se_v1("").intern());
        Preconditions2.checkParameterNotNull(context, H3fbe2a2e._se_v1("").intern());
        List permissions = CollectionUtils3.asList(new String[]{H3fbe2a2e._se_v1("").intern(), H3fbe2a2e._se_v1("").intern()});
        if (hasStoragePermission(context, requestType)) {
            PermissionsCallback cb = handler.getCallback();
            // With no callback set, the granted case ends silently.
            if (cb != null) {
                cb.onGranted(permissions);
                return;
            }
            return;
        }
        BasePermissionHandler.requestPermissionsDefault(this, handler, permissions, 0, 4, null);
    }

    /**
     * requestType is not read. The result needs the second permission granted, and the first one
     * only where requiresPermission reports it as needed.
     */
    public boolean hasStoragePermission(Context context, int requestType) {
        Preconditions2.checkParameterNotNull(context, H3fbe2a2e._se_v1("").intern());
        String permission = H3fbe2a2e._se_v1("").intern();
        // This permission only counts against the result when it is required but not granted.
        boolean writeGranted = !(requiresPermission(context, permission) && !hasPermission(context, permission));
        return hasPermission(context, H3fbe2a2e._se_v1("").intern()) && writeGranted;
    }

    /**
     * Holds no state; the ConstructorMarker overload only delegates to the no-argument
     * constructor.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }
    }
}

package unnamed;

import java.util.List;

// Told the outcome of a permission request.
public interface PermissionsCallback {
    void onGranted(List<String> granted);

    void onDenied(List<String> denied, List<String> granted);
}

package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.ext.SdkExtensions;
import android.provider.MediaStore;

/**
 * Finds which photo picker the device offers.
 */
public final class PickerFeatures {
    /** The action of the picker that Play services back-ports to older devices. */
    public static final String ACTION_SYSTEM_FALLBACK_PICK_IMAGES = "androidx.activity.result.contract.action.PICK_IMAGES";
    public static final String ACTION_GMS_PICK_IMAGES = "com.google.android.gms.provider.action.PICK_IMAGES";

    public static final Detector detector = new Detector();

    private PickerFeatures() {
    }

    public static final class Detector {
        /** The platform picker: Android 13, or Android 11/12 with the R extension 2. */
        public boolean isPickerAvailable() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return true;
            }
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2;
        }

        /** The MIME type for the media type, or null when images and videos are both wanted. */
        public String getMimeType(int mediaType) {
            if (mediaType == PickRequest.IMAGE_ONLY) {
                return "image/*";
            }
            if (mediaType == PickRequest.VIDEO_ONLY) {
                return "video/*";
            }
            return null;
        }

        public ResolveInfo resolveActionPicker(Context context) {
            return resolve(context, ACTION_SYSTEM_FALLBACK_PICK_IMAGES);
        }

        public ResolveInfo resolveAlternatePicker(Context context) {
            return resolve(context, ACTION_GMS_PICK_IMAGES);
        }

        public boolean isActionPickerAvailable(Context context) {
            return resolveActionPicker(context) != null;
        }

        public boolean isAlternatePickerAvailable(Context context) {
            return resolveAlternatePicker(context) != null;
        }

        private static ResolveInfo resolve(Context context, String action) {
            return context.getPackageManager().resolveActivity(new Intent(action), PackageManager.MATCH_SYSTEM_ONLY);
        }
    }
}

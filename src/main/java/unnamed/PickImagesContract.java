/*
 * Activity-result contract for picking several media items. createIntent builds the launch Intent,
 * and parseResult turns the returned Intent into a list of Uris. The Intent comes from the first
 * route PickerFeatures.detector reports as available: the platform picker, then a resolved
 * action-picker activity, then an alternate picker activity, then a fallback content Intent.
 * maxItems is fixed at construction and sent as an extra on the first three routes.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;

public class PickImagesContract extends ResultContract<PickRequest, List<Uri>> {
   public static final Companion Companion = new Companion(null);
   public final int maxItems;

   public PickImagesContract(int maxItems) {
      this.maxItems = maxItems;
      // Rejects maxItems of 1 or less, so 1 throws IllegalArgumentException and 2 is accepted.
      if (!(maxItems > 1)) {
         throw new IllegalArgumentException(StringDecoder._se_v1("").intern().toString());
      }
   }

   @Override
   @SuppressLint({"NewApi", "ClassVerificationFailure"})
   public Intent createIntent(Context context, PickRequest input) {
      Intent intent;
      PickerFeatures.Detector features;
      boolean withinLimit;
      ResolveInfo info;
      ActivityInfo activityInfo;
      Preconditions2.checkNotNullParameter(context, StringDecoder._se_v1("").intern());
      Preconditions2.checkNotNullParameter(input, StringDecoder._se_v1("").intern());
      features = PickerFeatures.detector;
      // The first available route wins, so a device with the platform picker never reaches the
      // resolved-activity routes.
      if (features.isPickerAvailable()) {
         intent = new Intent(StringDecoder._se_v1("").intern());
         intent.setType(features.getMimeType(input.getMediaType()));
         withinLimit = false;
         // Only this route checks the count against the platform limit. If getPickImagesMaxLimit()
         // returned 100, maxItems of 100 would pass and 101 would throw IllegalArgumentException.
         if (this.maxItems <= MediaStore.getPickImagesMaxLimit()) {
            withinLimit = true;
         }

         if (!withinLimit) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern().toString());
         }

         intent.putExtra(StringDecoder._se_v1("").intern(), this.maxItems);
      } else if (features.isActionPickerAvailable(context)) {
         info = features.resolveActionPicker(context);
         // An availability check that passes but then resolves to null throws here rather than
         // falling through to the next route.
         if (info == null) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern().toString());
         }

         activityInfo = info.activityInfo;
         Intent actionIntent = new Intent(StringDecoder._se_v1("").intern());
         // setClassName makes the Intent explicit, aimed at the exact package and activity that
         // were resolved.
         actionIntent.setClassName(activityInfo.applicationInfo.packageName, activityInfo.name);
         actionIntent.setType(features.getMimeType(input.getMediaType()));
         actionIntent.putExtra(StringDecoder._se_v1("").intern(), this.maxItems);
         intent = actionIntent;
      } else if (features.isAlternatePickerAvailable(context)) {
         info = features.resolveAlternatePicker(context);
         if (info == null) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern().toString());
         }

         activityInfo = info.activityInfo;
         Intent alternateIntent = new Intent(StringDecoder._se_v1("").intern());
         alternateIntent.setClassName(activityInfo.applicationInfo.packageName, activityInfo.name);
         // Unlike the action-picker route, this route sets no MIME type, only the item limit.
         alternateIntent.putExtra(StringDecoder._se_v1("").intern(), this.maxItems);
         intent = alternateIntent;
      } else {
         // Last resort: maxItems is not passed, and a boolean extra set to true is added instead.
         Intent contentIntent = new Intent(StringDecoder._se_v1("").intern());
         contentIntent.setType(features.getMimeType(input.getMediaType()));
         contentIntent.putExtra(StringDecoder._se_v1("").intern(), true);
         // When getMimeType gives null for the media type, a decoded type string and an array of
         // two decoded MIME types are set instead.
         if (contentIntent.getType() == null) {
            contentIntent.setType(StringDecoder._se_v1("").intern());
            String[] mimeTypes = new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};
            contentIntent.putExtra(StringDecoder._se_v1("").intern(), mimeTypes);
         }

         intent = contentIntent;
      }

      return intent;
   }

   @Override
   public final ResultContract.ResultContractOutput<List<Uri>> createSynchronousResult(Context context, PickRequest input) {
      // Null arguments fail these checks. Otherwise null is returned for every input.
      Preconditions2.checkNotNullParameter(context, StringDecoder._se_v1("").intern());
      Preconditions2.checkNotNullParameter(input, StringDecoder._se_v1("").intern());
      return null;
   }

   @Override
   public final List<Uri> parseResult(int resultCode, Intent intent) {
      boolean isOk = false;
      // Any result code other than RESULT_OK discards the Intent, so a cancelled pick ends at the
      // empty list below.
      if (resultCode == Activity.RESULT_OK) {
         isOk = true;
      }
      List<Uri> uris;
      if (!isOk) {
         intent = null;
      }

      if (intent != null) {
         // A null list from the parser also falls through to the empty list.
         uris = PickerResultParser.parser.parseUris(intent);
         if (uris != null) {
            return uris;
         }
      }

      return CollectionUtils3.emptyList();
   }

   /**
    * Empty holder. The ConstructorMarker overload only delegates, so the static field can be
    * created with null.
    */
   public static final class Companion {
      public Companion(){}

      public Companion(ConstructorMarker marker) {
         this();
      }
   }
}

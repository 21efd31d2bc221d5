/*
 * Collects the URIs a picker returned from a result Intent, putting the Intent's data URI first
 * and then each ClipData item's URI in order, with duplicates dropped. It returns null when the
 * Intent has neither a data URI nor ClipData.
 */
package unnamed;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the picked URIs from a picker's result Intent: its data, then the items of its ClipData, each once.
 */
public final class PickerResultParser {
    /**
     * One shared instance; parseUris keeps no state between calls.
     */
    public static final PickerResultParser parser = new PickerResultParser();

    public List<Uri> parseUris(Intent intent) {
        // A LinkedHashSet keeps first-seen order and drops repeats, so a data URI that ClipData
        // lists again appears once.
        Set<Uri> uris = new LinkedHashSet<>();
        if (intent.getData() != null) {
            uris.add(intent.getData());
        }
        ClipData clipData = intent.getClipData();
        // ClipData whose items have no URIs and no data URI gives an empty list, not null.
        if (clipData == null && uris.isEmpty()) {
            return null;
        }
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        return new ArrayList<>(uris);
    }
}

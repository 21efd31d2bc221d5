/*
 * Copies a decoded barcode Result's text, format name, raw bytes, timestamp and points into a
 * plain map for the event channel.
 */
package unnamed;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a decoded barcode into a map the event channel can carry.
 */
public final class ResultMapper {
    private ResultMapper() {
    }

    public static Map<String, Object> map(Result result) {
        Map<String, Object> map = new HashMap<>();
        map.put("text", result.getText());
        // A null format is stored as null instead of throwing.
        map.put("format", result.getBarcodeFormat() == null ? null : result.getBarcodeFormat().name());
        map.put("rawBytes", result.getRawBytes());
        map.put("timestamp", result.getTimestamp());
        // Each point becomes a two-element array of x then y; null points are skipped and no
        // points give an empty list.
        List<double[]> points = new ArrayList<>();
        if (result.getResultPoints() != null) {
            for (ResultPoint point : result.getResultPoints()) {
                if (point != null) {
                    points.add(new double[]{point.getX(), point.getY()});
                }
            }
        }
        map.put("points", points);
        return map;
    }
}

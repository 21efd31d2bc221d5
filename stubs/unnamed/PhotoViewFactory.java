// Stand-in for the photo plugin's image views, whose content is not in the tree: empty image views.
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Creates the photo views that PhotoViewRegistrar registers.
 */
public final class PhotoViewFactory extends PlatformViewFactory {
    public final BinaryMessenger messenger;

    public PhotoViewFactory(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        final ImageView view = new ImageView(context);
        view.setId(viewId);
        return new PlatformView() {
            @Override
            public View getView() {
                return view;
            }

            @Override
            public void dispose() {
                view.setImageDrawable(null);
            }
        };
    }
}

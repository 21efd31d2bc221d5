// Stand-in for the app's native views, whose content is not in the tree: empty views in the attached Activity.
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Creates the native views that NativeViewPlugin registers, inside the Activity held by ActivityBinder when there is one.
 */
public final class NativeViewFactory extends PlatformViewFactory {
    public final BinaryMessenger messenger;

    public NativeViewFactory(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        Context host = ActivityBinder.INSTANCE.getActivity() != null ? ActivityBinder.INSTANCE.getActivity() : context;
        final FrameLayout view = new FrameLayout(host);
        view.setId(viewId);
        return new PlatformView() {
            @Override
            public View getView() {
                return view;
            }

            @Override
            public void dispose() {
                view.removeAllViews();
            }
        };
    }
}

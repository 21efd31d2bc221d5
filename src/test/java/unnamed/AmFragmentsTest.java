/*
 * Robolectric tests for FragmentHost, DispatcherHolder and CaptureConfigProvider. FragmentHost
 * keeps child hosts and ViewModel stores keyed by a fragment's mWho id, clears them on removal,
 * and decides whether a fragment is destroyed from its retain mode, the registered fragments and
 * saved state. CaptureConfigProvider is built from a function that maps a lens to a camera id and
 * a context, and its configs are checked for lens, template types, default options, target
 * rotation and aspect ratio. Fragments are bare objects with only their id set, since the host
 * keys everything by that id.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.Camera;
import android.util.Rational;
import android.view.Surface;
import android.view.WindowManager;

import androidx.camera.core.CameraX;
import androidx.camera.core.o0;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;

import static org.robolectric.Shadows.shadowOf;

/** Jobs of FragmentHost, DispatcherHolder and CaptureConfigProvider, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AmFragmentsTest {
    /**
     * Records whether onCleared ran, so a test can tell which stores a removal cleared.
     */
    private static final class Model extends StoreViewModel {
        boolean cleared;

        @Override
        public void onCleared() {
            cleared = true;
        }
    }

    /**
     * Only the id is set; equal ids count as the same fragment for the host.
     */
    private static Fragment fragment(String who) {
        Fragment fragment = new Fragment();
        fragment.mWho = who;
        return fragment;
    }

    // ---- jobs ----

    @Test
    public void fragmentHostJob_keepsStateByFragmentIdAndClearsItWithChildren() {
        vl1 activityStore = new vl1();
        FragmentHost host = FragmentHost.retainedFragmentViewModel(activityStore);
        // A second lookup on the same store returns the same host.
        assertSame(host, FragmentHost.retainedFragmentViewModel(activityStore));

        Fragment a = fragment("a");
        Fragment b = fragment("b");
        host.addRetainedFragment(a);
        host.addRetainedFragment(b);
        // Child hosts nest, so clearing a with children must reach the grandchild as well.
        FragmentHost childOfA = host.fragmentChildManager(a);
        FragmentHost grandChild = childOfA.fragmentChildManager(fragment("a1"));
        Model modelOfA = new Model();
        host.viewModelStore(a).put("m", modelOfA);
        Model modelOfB = new Model();
        host.viewModelStore(b).put("m", modelOfB);

        // True clears child hosts recursively; the test that passes false shows only the direct
        // child is cleared then.
        host.removeRetainedFragment(a, true);

        assertTrue(childOfA.isCleared());
        assertTrue(grandChild.isCleared());
        assertTrue(modelOfA.cleared);
        assertFalse(modelOfB.cleared);
        // Only a's entries leave the maps; b's store stays under the key "b".
        assertFalse(host.childStores.containsKey("a"));
        assertEquals(List.of("b"), new ArrayList<>(host.viewModelStores.keySet()));
        // Clearing the state does not drop the retained fragment itself.
        assertEquals(2, host.getRetainedFragments().size());

        activityStore.a();
        assertTrue(host.isCleared());
    }

    @Test
    public void dispatcherJob_isTheDefaultExecutor_degenerateHiddenPropertyKey() {
        // The switch's property key is a hidden string (""), which names no property, so the switch is off.
        assertFalse(DispatcherHolder.debugEnabled);
        assertSame(kotlinx.coroutines.b.h, DispatcherHolder.getDispatcher());
        assertSame(kotlinx.coroutines.b.h, DispatcherHolder.createDispatcher());
    }

    @Test
    public void captureConfigJob_setsLensAndTemplates_degenerateNoWindowManagerSoNoRotationOrRatio() {
        // The back lens maps to camera id "0" and every other lens to "1".
        CaptureConfigProvider provider = new CaptureConfigProvider(
                facing -> facing == CameraX.LensFacing.BACK ? "0" : "1", RuntimeEnvironment.getApplication());
        // The window service's name is a hidden string (""), so there is no window manager: the rotation
        // step fails, is logged, and the config has no target rotation or aspect ratio.
        assertNull(provider.windowManager);
        // Every lens value is checked, and each is expected to get template type 1 for both
        // session and capture and the shared default options.
        for (CameraX.LensFacing facing : CameraX.LensFacing.values()) {
            o0 config = provider.a(facing);
            assertEquals(facing, config.lensFacing);
            assertEquals(1, config.sessionConfig.templateType);
            assertEquals(1, config.captureConfig.templateType);
            assertSame(SessionOptions.DEFAULT, config.sessionOptions);
            assertSame(CaptureOptions.DEFAULT, config.captureOptions);
            // A rotation of -1 and a null ratio mean neither value was set.
            assertEquals(-1, config.targetRotation);
            assertNull(config.targetAspectRatio);
        }
    }

    // ---- rules and branches ----

    @Test
    public void fragmentHost_shouldDestroyFollowsRetainModeAndSavedState() {
        Fragment kept = fragment("kept");
        FragmentHost retaining = new FragmentHost(true);
        // A retaining host destroys a fragment until it is registered, keeps it while registered,
        // and destroys it again once the host is cleared.
        assertTrue(retaining.shouldDestroy(kept));
        retaining.addRetainedFragment(kept);
        assertFalse(retaining.shouldDestroy(kept));
        retaining.onCleared();
        assertTrue(retaining.shouldDestroy(kept));

        // A non-retaining host destroys a registered fragment unless state has been saved.
        FragmentHost saving = new FragmentHost(false);
        saving.addRetainedFragment(kept);
        assertTrue(saving.shouldDestroy(kept));
        saving.stateSaved = true;
        assertFalse(saving.shouldDestroy(kept));
    }

    @Test
    public void fragmentHost_addingTwiceKeepsOneAndSavedStateFreezesTheRetainedSet() {
        FragmentHost host = new FragmentHost(true);
        Fragment a = fragment("a");
        host.addRetainedFragment(a);
        // A second fragment with the same id is ignored; the first object stays registered.
        host.addRetainedFragment(fragment("a"));
        assertSame(a, host.getRetainedFragment("a"));
        assertEquals(1, host.getRetainedFragments().size());

        // While this flag is set, both adding and removing are ignored, so the set stays [a].
        host.setTransientFragmentsCleared(true);
        host.addRetainedFragment(fragment("b"));
        host.removeRetainedFragment(a);
        assertEquals(List.of(a), new ArrayList<>(host.getRetainedFragments()));

        host.setTransientFragmentsCleared(false);
        // After the flag is reset, removal works again and the set empties.
        host.removeRetainedFragment(a);
        assertTrue(host.getRetainedFragments().isEmpty());
    }

    @Test
    public void fragmentHost_clearWithoutChildrenLeavesGrandChildren() {
        FragmentHost host = new FragmentHost(true);
        FragmentHost child = host.fragmentChildManager(fragment("a"));
        FragmentHost grandChild = child.fragmentChildManager(fragment("a1"));
        // False clears the direct child host but leaves its own children; the child's entry is
        // still dropped from the map.
        host.removeRetainedFragmentById("a", false);
        assertTrue(child.isCleared());
        assertFalse(grandChild.isCleared());
        assertTrue(host.childStores.isEmpty());
    }

    @Test
    public void fragmentHost_toStringListsIds_degenerateHiddenLabels() {
        FragmentHost host = new FragmentHost(true);
        host.fragmentChildManager(fragment("c1"));
        host.viewModelStore(fragment("s1"));
        // The labels and the separator are hidden strings (""), so only the hash and the ids remain.
        assertEquals(Integer.toHexString(System.identityHashCode(host)) + "c1s1)", host.toString());
    }

    @Test
    public void captureConfig_rotationSwapsTheRatioAndNoLensTakesTheDefault() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // With the sensor at 90 degrees, display rotation 0 gives a 3:4 ratio and rotation 90
        // swaps it to 4:3.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Context app = RuntimeEnvironment.getApplication();
        WindowManager windowManager = app.getSystemService(WindowManager.class);
        // Made-up input: a context that answers the hidden service name with the window manager.
        Context context = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return "".equals(name) ? windowManager : super.getSystemService(name);
            }
        };
        CaptureConfigProvider provider = new CaptureConfigProvider(
                facing -> facing == CameraX.LensFacing.BACK ? "0" : null, context);

        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
        // A null lens is expected to fall back to BACK.
        o0 upright = provider.a(null);
        assertEquals(CameraX.LensFacing.BACK, upright.lensFacing);
        assertEquals(Surface.ROTATION_0, upright.targetRotation);
        assertEquals(new Rational(3, 4), upright.targetAspectRatio);

        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        o0 sideways = provider.a(CameraX.LensFacing.BACK);
        assertEquals(Surface.ROTATION_90, sideways.targetRotation);
        assertEquals(new Rational(4, 3), sideways.targetAspectRatio);

        // No camera faces front: the lens stays unset, and the unknown camera id ends the step early.
        o0 front = provider.a(CameraX.LensFacing.FRONT);
        assertNull(front.lensFacing);
        assertEquals(-1, front.targetRotation);
    }
}

/*
 * Robolectric tests for several unrelated helpers, each built directly and checked by what it
 * leaves behind: replies posted to the main looper, exception messages, bytes copied, a stored
 * module file, a certificate-chain check, a shadow camera's auto-focus state and the permissions
 * an activity was asked for.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AmHelpersTest {
    @Test
    public void commandTaskReportsAnErrorOnTheMainThread_degenerateEmptyProgram() {
        List<String> replies = new ArrayList<>();
        // Records which Result method ran, with the value for success.
        MethodChannel.Result result = new MethodChannel.Result() {
            public void success(Object value) {
                replies.add("success:" + value);
            }

            public void error(String code, String message, Object details) {
                replies.add("error");
            }

            public void notImplemented() {
                replies.add("notImplemented");
            }
        };
        // The program and its arguments are hidden strings (""), so the exec fails with an IOException.
        new CommandTask("pm clear", "com.example.app", new ResultReporter(), result).run();
        // Nothing is recorded yet because the reply is posted to the main looper; idling it
        // delivers exactly one error.
        assertTrue(replies.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("error"), replies);
    }

    @Test
    public void checksFormatTheirMessageFromTheTemplate() {
        // A %s placeholder is filled from the arguments: "size %s too big" with 12 gives "size 12
        // too big".
        assertEquals("size 12 too big", assertThrows(IllegalArgumentException.class,
                () -> Checks.checkArgument(false, "size %s too big", 12)).getMessage());
        // With no placeholder, the leftover argument is appended in square brackets: "no slot"
        // with 3 gives "no slot [3]".
        assertEquals("no slot [3]", assertThrows(IllegalArgumentException.class,
                () -> Checks.checkArgument(false, "no slot", 3)).getMessage());
    }

    @Test
    public void digestIsEmpty_degenerateHiddenAlgorithmName() {
        assertEquals("", DigestUtil.hash("abc"));
    }

    @Test
    public void copyExactlyGoesOnAfterAShortReadAndFailsAtTheEnd() throws Exception {
        // Returns at most two bytes per read, so copying five bytes takes reads of 2, 2 and 1, and
        // the copy must loop until the count is reached.
        java.io.InputStream trickle = new java.io.ByteArrayInputStream(new byte[]{1, 2, 3, 4, 5}) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 2));
            }
        };
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        IoUtils2.copyExactly(trickle, out, 5);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, out.toByteArray());
        // Only two bytes exist for a request of five, so the copy is expected to throw instead of
        // returning short.
        assertThrows(java.io.IOException.class, () -> IoUtils2.copyExactly(new java.io.ByteArrayInputStream(new byte[2]), out, 5));
    }

    @Test
    public void moduleFileIsNotKeptWhenItsCopyFails_degenerateHiddenFileName() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        java.io.InputStream failing = new java.io.InputStream() {
            int left = 3;

            public int read() throws java.io.IOException {
                // Returns a byte while left is 3, 2 and 1, then throws on the fourth read, so the
                // copy fails partway through.
                if (left-- > 0) return 1;
                throw new java.io.IOException("disk full");
            }
        };
        // saveStream is expected to absorb the IOException; the test only checks that nothing can
        // be opened afterwards.
        ModuleLoader.saveStream(failing, app);
        // The file name is hidden (""), so the module file is the files folder's path; no part of it is opened later.
        assertNull(ModuleLoader.openStoredStream(app));
    }

    @Test
    public void chainWithACaCertificateWithoutKeyUsageIsNotCa() throws Exception {
        // A self-signed CA certificate (basic constraints CA:true) that carries no key-usage extension.
        String der = "MIIBTzCB9qADAgECAhQ4eqJxBvQvTOlt3qg6y1qfSvRsgDAKBggqhkjOPQQDAjANMQswCQYDVQQDDAJjYTAgFw0yNjEyMTgwMTQ5NDdaGA8y"
                + "MTI2MTEyNDAxNDk0N1owDTELMAkGA1UEAwwCY2EwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAS+UrjP373ynVOUm4tSWlFrfWWzrBoa2EBx"
                + "BfQaQqfPUn4t5oVkUyMlhrIsrlaVc61KS21be2mqmXjSBGm3956NozIwMDAPBgNVHRMBAf8EBTADAQH/MB0GA1UdDgQWBBRWarZd/VA/mFRW"
                + "rfoytKkXeGYVHzAKBggqhkjOPQQDAgNIADBFAiEAjtZfqaRzhmAHOu9f4MHet3+fiikBysPoxTGwVKt56SkCICZ+uvHOWl2g8NubPzJUAaNj"
                + "m/tcQ8T+sQOSYMqtPf/6";
        java.security.cert.X509Certificate ca = (java.security.cert.X509Certificate) java.security.cert.CertificateFactory
                .getInstance("X.509").generateCertificate(new java.io.ByteArrayInputStream(java.util.Base64.getDecoder().decode(der)));
        // Listing the same certificate twice makes a two-element chain.
        assertFalse(CertificateUtils.isChainCa(List.of(ca, ca)));
    }

    @Test
    public void autoFocusNeverStarts_degenerateHiddenFocusModes() {
        // Under Robolectric the opened camera is shadowed, so whether auto-focus was requested can
        // be read back.
        android.hardware.Camera camera = android.hardware.Camera.open();
        AutoFocusManager manager = new AutoFocusManager(camera, new com.journeyapps.barcodescanner.camera.CameraSettings());
        // The focus modes that allow auto-focus are hidden strings (""), so the camera's mode never matches.
        assertEquals(false, manager.useAutoFocus);
        assertEquals(false, org.robolectric.Shadows.shadowOf(camera).hasRequestedAutoFocus());
        manager.stop();
    }

    @Test
    public void mediaPermissionIsDeniedAndAskedThroughTheActivity_degenerateHiddenPermissionNames() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        MediaPermissionHandler handler = new MediaPermissionHandler();
        // With nothing granted, permission type 1 is expected to be Denied.
        assertEquals(com.fluttercandies.photo_manager.core.entity.PermissionResult.Denied,
                handler.getPermissionResult(app, 1, false));
        // setup drives the activity through its start-up callbacks so it can take a permission
        // request.
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PermissionRequestHandler requests = new PermissionRequestHandler();
        // Requests go through the activity set here, and its shadow records the last request made.
        requests.setActivity(activity);
        handler.requestPermission(requests, app, 1, false);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked =
                org.robolectric.Shadows.shadowOf(activity).getLastRequestedPermission();
        assertEquals(BasePermissionHandler.DEFAULT_REQUEST_CODE, asked.requestCode);
        // Two permission names are expected in one request under the shared default request code.
        assertEquals(2, asked.requestedPermissions.length);
    }
}

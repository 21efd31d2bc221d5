/*
 * Robolectric tests that install fake packages into the shadowed package manager and check how the
 * package verifier, the service verify kit, the trust store provider and the o4 array view behave.
 * Each test builds its own inputs: the installed helper makes a PackageInfo with one signature and
 * optional meta-data, which the verifier tests then feed to buildVerifyResult. The kit and trust
 * store tests cover inputs that end with no package chosen and no provider kept. The verifier is
 * configured once and then called several times, so its later calls share that configuration.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The jobs of this part that rest on the A–M part's classes (CertificateUtils, ModuleLoader, ArrayIterators). */
@RunWith(RobolectricTestRunner.class)
public class NzVerifierAndTrustStoreTest {
    /**
     * Robolectric gives each test a fresh application, so packages installed in one test are not
     * seen by another.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * The same Bundle is put on applicationInfo.metaData, which is where the verifier's meta-data
     * checks read it; passing null gives a package with no meta-data at all.
     */
    private static PackageInfo installed(String packageName, byte[] signature, Bundle metaData) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature(signature)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = metaData;
        return info;
    }

    @Test
    public void serviceVerifyKitFindsNoPackage_degenerateDigestName() {
        // Both resolve infos are registered for this exact Intent, so querying it lists both
        // packages, and both carry the same signature bytes.
        Intent intent = new Intent("");
        for (String pkg : Arrays.asList("com.example.store", "com.example.other")) {
            PackageInfo info = installed(pkg, new byte[]{1, 2, 3}, new Bundle());
            shadowOf(app.getPackageManager()).installPackage(info);
            ResolveInfo resolve = new ResolveInfo();
            resolve.activityInfo = new ActivityInfo();
            resolve.activityInfo.packageName = pkg;
            resolve.activityInfo.name = pkg + ".Main";
            resolve.activityInfo.applicationInfo = info.applicationInfo;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, resolve);
        }
        ServiceVerifyKit.Builder builder = new ServiceVerifyKit.Builder();
        builder.c(app).e(intent, ServiceVerifyKit.Builder.ComponentType.ACTIVITY);
        builder.d(Collections.singletonList("com.example.store"));
        builder.a("com.example.store", "0A0B");
        // Degenerate: MessageDigest.getInstance("") throws, so every package is skipped and no package is chosen.
        assertNull(builder.b());
    }

    @Test
    public void verifierRules_whitelistChannelPriorityAndRules() {
        PackageVerifier verifier = new PackageVerifier(app);
        Map<String, String[]> trusted = new HashMap<>();
        trusted.put("com.example.store", new String[]{"AA", "BB"});
        Map<String, Integer> priorities = new HashMap<>();
        priorities.put("com.example.store", 5);
        List<ServiceVerifyKit.b> rules = Arrays.asList(new ServiceVerifyKit.b("region", "eu"), new ServiceVerifyKit.b("tier", "1"));
        verifier.configure("", null, null, "sig", "chain", trusted, priorities, 0,
                Collections.singletonList("com.example.store"), rules, 2, "channel", null, new Intent(""),
                ServiceVerifyKit.Builder.ComponentType.ACTIVITY);
        verifier.manufacturer = "maker";
        Bundle meta = new Bundle();
        meta.putString("channel", "MAKER");
        meta.putString("region", "eu");
        // The digest "BB" is the second entry of the trusted list for this package, and the
        // meta-data holds "channel" as "MAKER" against the manufacturer "maker", so channel and
        // rule checks are met too.
        VerifyResult result = verifier.buildVerifyResult(installed("com.example.store", new byte[]{1}, meta),
                "BB", "com.example.store", 10);
        // Whitelisted digest: trusted, priority from the map plus 1000 (no priority key: it is "").
        assertEquals(1005, result.getPriority());
        assertEquals(1, result.getTrusted());
        assertEquals(1, result.getChannel());
        assertEquals(1, result.getWhitelist());
        assertEquals(1, result.getRuleMatches());
        // "CC" is in neither trusted entry ("AA", "BB"), so no result is built.
        assertNull(verifier.buildVerifyResult(installed("com.example.store", new byte[]{1}, meta), "CC", "com.example.store", 0));
        // The digest is trusted, but a package with no meta-data gives no result.
        assertNull(verifier.buildVerifyResult(installed("com.example.store", new byte[]{1}, null), "BB", "com.example.store", 0));
        // A package that carries a meta-data signature is judged by it alone: the chain check fails here.
        Bundle signed = new Bundle();
        // These keys are the two names passed to configure as its signature and chain keys.
        signed.putString("sig", "c2ln");
        signed.putString("chain", "[\"YWJj\",\"ZGVm\"]");
        assertNull(verifier.buildVerifyResult(installed("com.example.store", new byte[]{1}, signed), "BB", "com.example.store", 0));
        // Called with 1 instead of the 2 given to configure, the same meta-data (region "eu", no
        // "tier") gives 0.
        assertEquals(0, verifier.checkMatchRules(meta, 1, rules));
        // "other" is not a key in the meta-data, which gives -1.
        assertEquals(-1, verifier.compareChannel(meta, "other"));
    }

    @Test
    public void trustStoreProviderHasNoStore_degenerateAssetName() {
        // Degenerate: no stored copy, and the bundled keystore's asset name is "".
        assertThrows(IOException.class, () -> TrustStoreProvider.getInstance(app));
        // After the throw the static instance stays null, so the failed load leaves no provider
        // cached for a later call.
        assertNull(TrustStoreProvider.instance);
    }

    @Test
    public void o4IsAReadOnlyViewOfItsArray() {
        o4<String> items = new o4<>(new String[]{"a", "b"}, false);
        assertTrue(items.containsAll(Arrays.asList("a", "b")));
        // Copying into an ArrayList walks the view's iterator, which yields the elements in array
        // order.
        assertEquals(Arrays.asList("a", "b"), new ArrayList<>(items));
        assertArrayEquals(new String[]{"a", "b"}, items.toArray(new String[0]));
        // The view refuses changes, so adding throws instead of growing the array.
        assertThrows(UnsupportedOperationException.class, () -> items.add("c"));
    }
}

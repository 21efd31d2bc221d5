package com.igexin.push.f;

import android.app.Application;

import com.igexin.base.util.PrefsStore;
import com.igexin.crypto.Rc4Cipher;
import com.igexin.push.core.PushConfig;
import com.igexin.push.util.DeviceInfoUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The identity file store (k): the identity is saved RC4-coded under the client's key and read back. */
@RunWith(RobolectricTestRunner.class)
public class IdentityFileStoreTest {

    /**
     * The hidden separator is "": the values are saved run together, and reading splits the text into single
     * characters, so the "session id" read back is the text's third character and the client id read back is 0.
     */
    @Test
    public void identitySavedCodedAndReadBackDegenerateWithHiddenSeparator() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushConfig.context = app;
        File file = new File(app.getFilesDir(), "identity.bin");
        PushConfig.identityFile = file.getPath();
        PushConfig.identityHeader = "V1|";
        PushConfig.cryptoKey = PrefsStore.digest("seed");
        PushConfig.clientId = 4242L;
        PushConfig.endpoint = "cid-one";
        PushConfig.sessionId = "sess-two";

        k.a();

        String expected = "V1|4242cid-onesess-two" + DeviceInfoUtils.getCachedStringE();
        assertEquals(expected, new String(Rc4Cipher.decrypt(Files.readAllBytes(file.toPath()), PushConfig.cryptoKey)));
        assertEquals("|", k.b());
        assertEquals(0L, k.d());
        // no file: nothing to read
        assertTrue(file.delete());
        assertEquals(null, k.b());
    }

    @After
    public void clearState() {
        PushConfig.identityFile = null;
        PushConfig.identityHeader = null;
        PushConfig.cryptoKey = null;
        PushConfig.clientId = 0;
        PushConfig.endpoint = null;
        PushConfig.sessionId = null;
    }
}

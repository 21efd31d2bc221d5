package com.igexin.push.c;

import com.igexin.b.a.d.f;
import com.igexin.push.c.a.FrameCodec;
import com.igexin.push.core.PushConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProtocolMatcherTest {

    @After
    public void tearDown() {
        PushConfig.networkAvailable = false;
    }

    /**
     * The prefixes and scheme names a_2 matches are hidden strings, "" at run time: every address matches,
     * an address without a scheme (head "") is type 3, one with a scheme is type 0 (type 2 is unreachable),
     * and with the network off no item is made.
     */
    @Test
    public void hiddenPrefixesMatchEveryAddress_typeByScheme_noItemWithoutNetwork() {
        a_2 matcher = new a_2(RuntimeEnvironment.getApplication());
        FrameCodec chain = new FrameCodec();
        PushConfig.networkAvailable = true;

        f withScheme = matcher.a("socket://push.example.test:5224", chain);
        f noScheme = matcher.a("push.example.test:80", chain);

        assertEquals("socket://push.example.test:5224", ((com.igexin.b.a.b.f) withScheme).b);
        assertSame(chain, ((com.igexin.b.a.b.a.a.f) noScheme).c);
        assertEquals(0, matcher.a(withScheme));
        assertEquals(3, matcher.a(noScheme));
        assertTrue(matcher.b(withScheme));
        assertTrue(matcher.b(noScheme));

        PushConfig.networkAvailable = false;
        assertNull(matcher.a("socket://push.example.test:5224", chain));
    }
}

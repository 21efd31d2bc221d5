/*
 * Wraps a qd1 and sends each overridden method to the current delegate, returning its result
 * unchanged, so calls returning qd1 hand back the delegate's value rather than this wrapper. Each
 * call reads the delegate field afresh, so a swap through setDelegate affects the next call.
 */
package unnamed;

import apkmanager.stringen.v1.H3fbe2a2e;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Forwards every call to a replaceable delegate.
 */
public class DelegatingTimeout extends qd1 {
    /**
     * Public, so it can be assigned directly, which bypasses the null checks.
     */
    public qd1 delegate;

    public DelegatingTimeout(qd1 delegate) {
        if (delegate == null) throw new IllegalArgumentException(H3fbe2a2e._se_v1("").intern());
        this.delegate = delegate;
    }

    @Override
    public qd1 a() {
        return delegate.a();
    }

    @Override
    public qd1 b() {
        return delegate.b();
    }

    @Override
    public long c() {
        return delegate.c();
    }

    @Override
    public qd1 d(long duration) {
        return delegate.d(duration);
    }

    @Override
    public boolean e() {
        return delegate.e();
    }

    @Override
    public void f() throws IOException {
        delegate.f();
    }

    @Override
    public qd1 g(long time, TimeUnit unit) {
        return delegate.g(time, unit);
    }

    public final qd1 getDelegate() {
        return delegate;
    }

    /**
     * Returns this wrapper so calls can be chained.
     */
    public final DelegatingTimeout setDelegate(qd1 delegate) {
        if (delegate == null) throw new IllegalArgumentException(H3fbe2a2e._se_v1("").intern());
        this.delegate = delegate;
        return this;
    }
}

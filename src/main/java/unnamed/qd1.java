package unnamed;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Timeout under its shrunk names: a clearDeadline, b clearTimeout, c deadlineNanoTime, d set the deadline,
 * e hasDeadline, f throwIfReached, g set the timeout.
 */
public class qd1 extends Timeout {
    public qd1 a() {
        clearDeadline();
        return this;
    }

    public qd1 b() {
        clearTimeout();
        return this;
    }

    public long c() {
        return deadlineNanoTime();
    }

    public qd1 d(long deadlineNanoTime) {
        deadlineNanoTime(deadlineNanoTime);
        return this;
    }

    public boolean e() {
        return hasDeadline();
    }

    public void f() throws IOException {
        throwIfReached();
    }

    public qd1 g(long timeout, TimeUnit unit) {
        timeout(timeout, unit);
        return this;
    }
}

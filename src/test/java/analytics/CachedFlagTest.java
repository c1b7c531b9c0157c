package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import concurrent.FlagContext;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CachedFlagTest {

    static Object resolveOnWorker(CachedFlag flag) throws InterruptedException {
        Object[] result = new Object[1];
        Thread worker = new Thread(() -> result[0] = flag.resolve(null));
        worker.start();
        worker.join();
        return result[0];
    }

    @After
    public void clearContext() {
        FlagContext.context = null;
    }

    @Test
    public void resolvesOverrideThenDefaultThenCacheThenRefreshThenFallback() throws Exception {
        CachedFlag flag = new CachedFlag("test.flag", "default", () -> "supplied");
        // The override wins, and without a context the default is returned.
        assertEquals("override", flag.resolve("override"));
        assertEquals("default", flag.resolve(null));

        // On the main thread only the cache is read: the default until a value was cached.
        FlagContext.context = RuntimeEnvironment.getApplication();
        assertEquals("default", flag.resolve(null));
        flag.cachedValue = "cached";
        assertEquals("cached", flag.resolve(null));

        // Off the main thread every registered flag is refreshed and the flag's own supplier read.
        CachedFlag registered = ConfigFlags.RESUME_FLAG_IN_MEMORY;
        registered.cachedValue = null;
        assertEquals("supplied", resolveOnWorker(flag));
        assertSame(Boolean.FALSE, registered.cachedValue);

        // A supplier that throws gives the default.
        CachedFlag failing = new CachedFlag("test.failing", "fallback", () -> {
            throw new IllegalStateException("no flags");
        });
        assertEquals("fallback", resolveOnWorker(failing));
    }
}

/*
 * Checks the scopes and injection of GdInstanceFactory. By default each class gets one shared
 * instance whose GdInject fields and setters are filled, even when two classes refer to each
 * other. PROTOTYPE gives a new object per call, and clear drops both instances and scope settings.
 */
package option.gad.core.inject;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GdInstanceFactoryTest {

    public static class Repository {
        @GdInject
        Service mBack;
    }

    public static class Clock {
    }

    public static class Job {
        @GdInject
        Clock mClock;
    }

    public static class Service {
        @GdInject
        Repository mRepository;
        Clock mClock;
        Clock mNotInjected;

        @GdInject
        public void setClock(Clock clock) {
            mClock = clock;
        }
    }

    /**
     * The factory is process-wide, so clear runs before each test.
     */
    private final GdInstanceFactory mFactory = GdInstanceFactory.getInstance();

    @BeforeEach
    void clear() {
        mFactory.clear();
    }

    @Test
    void singletonsInjectedThroughFieldsAndSetters() {
        Service service = mFactory.getInstance(Service.class);
        assertSame(service, mFactory.getInstance(Service.class));
        assertSame(mFactory.getInstance(Repository.class), service.mRepository);
        assertSame(mFactory.getInstance(Clock.class), service.mClock);
        // Service and Repository inject each other, and the cycle ends on the same Service.
        assertSame(service, service.mRepository.mBack);
        assertNull(service.mNotInjected);
    }

    @Test
    void prototypeGivesNewInjectedInstances() {
        mFactory.addScope(Job.class, GdScopeType.PROTOTYPE);
        Job first = mFactory.getInstance(Job.class);
        Job second = mFactory.getInstance(Job.class);
        assertNotSame(first, second);
        assertNotNull(first.mClock);
        // Only Job is prototype; its Clock is still the shared singleton.
        assertSame(first.mClock, second.mClock);
    }

    @Test
    void clearForgetsSingletonsAndScopes() {
        mFactory.addScope(Clock.class, GdScopeType.PROTOTYPE);
        mFactory.clear();
        Clock clock = mFactory.getInstance(Clock.class);
        // clear also removed the PROTOTYPE scope, so Clock is a singleton again.
        assertSame(clock, mFactory.getInstance(Clock.class));
        mFactory.clear();
        assertNotSame(clock, mFactory.getInstance(Clock.class));
    }
}

package stubhost;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.Function;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import stubserver.StubServer;

/**
 * The app's host here: Robolectric as the device. It starts the servers' stand-in once, seeds it
 * afresh before each run, and lets the app's System.exit end the "process" (ProcessEnd) instead
 * of the JVM: the app's classes are instrumented, so that the call is intercepted. It reads APK
 * signatures (ShadowApkParser) and installs the app as signed with the developer key
 * (DeviceLifecycle).
 */
public class HostRunner extends RobolectricTestRunner {

    static {
        try {
            StubServer.start();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .doNotAcquireClass(ProcessEnd.class)
                .addInstrumentedPackage("com.jalvemex.wohui.")
                .build();
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
        interceptors.add(new ExitInterceptor());
        return interceptors;
    }

    /** The app's System.exit lands in ProcessEnd. Robolectric makes it anew in the sandbox. */
    public static class ExitInterceptor extends Interceptor {

        public ExitInterceptor() {
            super(new MethodRef(System.class, "exit"));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature methodSignature) {
            return (theClass, value, params) -> {
                ProcessEnd.exit((Integer) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type)
                throws NoSuchMethodException, IllegalAccessException {
            return MethodHandles.lookup().findStatic(ProcessEnd.class, "exit", MethodType.methodType(void.class, int.class));
        }
    }

    @Override
    protected Class<?>[] getExtraShadows(FrameworkMethod frameworkMethod) {
        return new Class<?>[]{ShadowApkParser.class};
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return DeviceLifecycle.class;
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        StubServer.reset();
        ProcessEnd.reset();
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}

package stubs.service;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;

/**
 * Robolectric runner for the app's tests: starts the inspection service stand-in once on a free
 * port of 127.0.0.1 and points SdApiHelper.DOMAIN at it (-Dsd.api.domain) before any test runs.
 * The stubs.service package stays outside Robolectric's class loaders, so tests see the running
 * service.
 */
public class ServiceTestRunner extends RobolectricTestRunner {
    public static InspectionServiceStub service;

    public ServiceTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        synchronized (ServiceTestRunner.class) {
            if (service != null) return;
            try {
                service = new InspectionServiceStub("stubs/seed.tsv");
                System.setProperty("sd.api.domain", "http://127.0.0.1:" + service.start(0));
            } catch (IOException e) {
                throw new InitializationError(e);
            }
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.service.").build();
    }
}

package com.seldenix.backend;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Starts the backend replacement before any sandbox, so that the api.base.url setting is in place
 * before the app reads it. This package stays outside the sandbox, so tests and app share one
 * server and its state.
 */
public class ShopRunner extends RobolectricTestRunner {
    public static final ShopServer SERVER;

    static {
        try {
            SERVER = ShopServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("api.base.url", SERVER.url());
    }

    public ShopRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.seldenix.backend").build();
    }
}

package com.seltanex.timehut;

import com.seltanex.timehut.server.StandInServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;

/**
 * Robolectric runner that starts the stand-in API server once (127.0.0.1, a free port) and points
 * the app's API URL setting (system property timehut.api.url) at it. The server's classes are
 * shared with the sandbox, so a test can read what the server stored.
 */
public class StandInRunner extends RobolectricTestRunner {
    public StandInRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            System.setProperty("timehut.api.url", StandInServer.start().url());
        } catch (IOException e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.seltanex.timehut.server")
                // Robolectric tells sandboxes apart by their classes (not packages) kept out, so this
                // keeps the plain runner's sandbox, which has its own server classes, from being reused.
                .doNotAcquireClass(StandInServer.class)
                .build();
    }
}

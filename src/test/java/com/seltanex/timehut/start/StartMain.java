package com.seltanex.timehut.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command: runs {@link StartScenario} under Robolectric outside mvn test. */
public final class StartMain {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartScenario.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

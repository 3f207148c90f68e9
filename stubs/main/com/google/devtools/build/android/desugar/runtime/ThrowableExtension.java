package com.google.devtools.build.android.desugar.runtime;

/**
 * Stand-in for the desugar runtime, which is not published: prints the stack trace as
 * Throwable itself does.
 */
public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}

// Stand-in for the crash protection library's handler base: what the app is told of a crash.
package unnamed;

public abstract class ExceptionHandlerBase {
    /**
     * An exception nothing caught on thread; the process goes on.
     */
    public abstract void onUncaughtExceptionHappened(Thread thread, Throwable throwable);

    /**
     * An exception the protection caught and bandaged.
     */
    public abstract void onBandageExceptionHappened(Throwable throwable);
}

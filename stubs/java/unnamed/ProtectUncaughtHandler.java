// Stand-in for the crash protection library's uncaught handler: hands crashes to the app's handler.
package unnamed;

/**
 * As the default handler, it gives every uncaught exception to ActivityProtect.exceptionHandler
 * and, unlike the platform's handler, does not end the process.
 */
public class ProtectUncaughtHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        ActivityProtect.exceptionHandler.onUncaughtExceptionHappened(thread, throwable);
    }
}

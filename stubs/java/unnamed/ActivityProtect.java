// Stand-in for the crash protection library's entry point: its state and the install step.
package unnamed;

/**
 * The real library hooks the framework's activity thread (hence one implementation per API
 * level) to bandage exceptions of activity lifecycle steps. This stand-in hooks nothing: its
 * protection is ProtectUncaughtHandler, which hands uncaught exceptions to exceptionHandler.
 */
public class ActivityProtect {
    public static boolean initialized;
    public static ExceptionHandlerBase exceptionHandler;
    public static ActivityProtect activityProtectImpl;

    /**
     * Installs the per-API hooks in the real library; with no hooks here there is nothing to do.
     */
    public static void initActivityProtect() {
    }
}

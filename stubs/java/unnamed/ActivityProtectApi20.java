// Stand-in for the crash protection library's implementation for API levels up to 20 (no hooks here).
package unnamed;

public class ActivityProtectApi20 extends ActivityProtect {
}

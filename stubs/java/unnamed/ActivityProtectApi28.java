// Stand-in for the crash protection library's implementation for API level 28 and up (no hooks here).
package unnamed;

public class ActivityProtectApi28 extends ActivityProtect {
}

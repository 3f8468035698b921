// Stand-in for the crash protection library's implementation for API levels 24 and 25 (no hooks here).
package unnamed;

public class ActivityProtectApi24 extends ActivityProtect {
}

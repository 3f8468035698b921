// Stand-in for the crash protection library's implementation for API levels 26 and 27 (no hooks here).
package unnamed;

public class ActivityProtectApi26 extends ActivityProtect {
}

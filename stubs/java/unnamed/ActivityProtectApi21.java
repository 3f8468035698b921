// Stand-in for the crash protection library's implementation for API levels 21 to 23 (no hooks here).
package unnamed;

public class ActivityProtectApi21 extends ActivityProtect {
}

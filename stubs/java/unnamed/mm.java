// Stand-in for Okio's Timeout of a call; no caller reads one, so it holds no deadline.
package unnamed;

public class mm {
}

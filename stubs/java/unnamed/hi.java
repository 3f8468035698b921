// Stand-in for OkHttp's CertificatePinner: no pins are configured anywhere, so it holds none.
package unnamed;

public final class hi {
}

// Stand-in for Okio's ByteString: a run of bytes; b() gives them as lower-case hex.
package unnamed;

public final class wl {
    private final byte[] data;

    public wl(byte[] data) {
        this.data = data.clone();
    }

    public String b() {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte value : data) {
            hex.append(Character.forDigit((value >> 4) & 0xf, 16)).append(Character.forDigit(value & 0xf, 16));
        }
        return hex.toString();
    }
}

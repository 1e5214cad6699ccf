package unnamed;

import app.crash.NativeBridge;

public final class KeyHolder {

    public PreferenceEntry key;

    public KeyHolder(final byte[] key) {
        switch (key.length) {
            case 32:
            case 36:
                final byte[] skey = new byte[key.length];
                System.arraycopy(key, 0, skey, 0, key.length);
                this.key = new PreferenceEntry(skey);
                break;
            default:
                throw new IllegalArgumentException(NativeBridge.lookupString(7073) + key.length);
        }
    }

    public KeyHolder(final byte[] key, final Integer version) {
        switch (key.length) {
            case 32:
                final byte[] v =
                    { (byte) ((version >> 24) & (byte) 0xFF), (byte) ((version >> 16) & (byte) 0xFF),
                        (byte) ((version >> 8) & (byte) 0xFF), (byte) (version & (byte) 0xFF) };
                final byte[] rawKey = new byte[key.length + v.length];
                System.arraycopy(key, 0, rawKey, 0, key.length);
                System.arraycopy(v, 0, rawKey, key.length, v.length);
                this.key = new PreferenceEntry(rawKey);
                break;
            default:
                throw new IllegalArgumentException(NativeBridge.lookupString(7074) + key.length);
        }
    }
}

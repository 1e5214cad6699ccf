package unnamed;

import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

import app.crash.NativeBridge;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Properties;

public final class StorageProperties extends Properties {
    public String label;

    public String serverUrl;

    public int maxLength;

    public int minLength;

    public String token;

    private int attempts = 0;

    private String algorithm = decode(encodedStrings[94], 172, 41);

    public boolean allowBackup = true;

    public boolean allowSync = true;

    public boolean allowRoaming = true;

    private int iterations = 2048;

    public String xml;

    private StorageOwner identity = new StorageOwner();

    public StorageProperties() {
        super();
    }

    public StorageProperties(final String xml) throws PersistentStorageException {
        super();

        this.xml = xml;

        if (xml == null) {
            throw new IllegalArgumentException(
                    decode(encodedStrings[101], encodedStrings[101] | 0x2b, encodedStrings[7]));
        }

        final ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes());
        try {
            super.loadFromXML(bais);
        } catch (final Exception e) {
            throw new PersistentStorageException(decode(encodedStrings[8], encodedStrings[8] | 0x41, encodedStrings[7])
                    + xml + decode(encodedStrings[20], encodedStrings[20] | 0x55, encodedStrings[22]), e);
        }

        if (size() == 0) {
            throw new PersistentStorageException(
                    decode(encodedStrings[101], encodedStrings[101] | 0xaf, encodedStrings[20]) + xml
                            + decode(encodedStrings[20], encodedStrings[20] | 0x55, encodedStrings[22]));
        }

        identity.ownerId = (String) get(decode(encodedStrings[77], encodedStrings[77] | 0x23, encodedStrings[5]));
        serverUrl = (String) get(decode(encodedStrings[26], 137, encodedStrings[196]));
        maxLength = Integer.parseInt((String) get(decode(encodedStrings[19], encodedStrings[19] | 0x77,
                (encodedStrings[19] | 0x77) & 0xab)));
        minLength =
                get(decode(encodedStrings[41], encodedStrings[56], encodedStrings[56] & 0x28)) == null ? maxLength :
                        Integer.parseInt((String) get(decode(encodedStrings[41], encodedStrings[56],
                                encodedStrings[56] & 0x28)));
        token = (String) get(decode(encodedStrings[19], encodedStrings[8], encodedStrings[8] | 0x21));
        attempts =
                Integer.parseInt((get(decode(encodedStrings[93], decodeSeed | 0xc8, encodedStrings[5])) == null
                        ? NativeBridge.lookupString(7062)
                        : (String) get(decode(encodedStrings[93], decodeSeed | 0xc8, encodedStrings[5]))));
        algorithm = get(decode(encodedStrings[93], 150, encodedStrings[5])) == null
                ? decode(encodedStrings[94], 172, 41)
                : (String) get(decode(encodedStrings[93], 150, encodedStrings[5]));
        allowBackup =
                get(decode(encodedStrings[5], 99, encodedStrings[7])) == null ? true
                        : get(decode(encodedStrings[5], 99, encodedStrings[7]))
                                .equals(decode(encodedStrings[25], 169, decodeSeed | 0x28));
        allowSync =
                get(decode(-encodedStrings[9], encodedStrings[13], encodedStrings[7])) == null ? true
                        : get(decode(-encodedStrings[9], encodedStrings[13], encodedStrings[7]))
                                .equals(decode(encodedStrings[25], 169, decodeSeed | 0x28));
        allowRoaming =
                get(decode(encodedStrings[26], 226, encodedStrings[18])) == null ? true
                        : get(decode(encodedStrings[26], 226, encodedStrings[18]))
                                .equals(decode(encodedStrings[25], 169, decodeSeed | 0x28));
        iterations =
                get(decode(encodedStrings[26], 178, encodedStrings[18])) == null ? iterations
                        : Integer.parseInt((String) get(decode(encodedStrings[26], 178, encodedStrings[18])));
        label = get(decode(encodedStrings[11], 85, encodedStrings[190])) == null
                ? decode(encodedStrings[24], encodedStrings[24] | 0x85, encodedStrings[11])
                : (String) get(decode(encodedStrings[11], 85, encodedStrings[190]));
    }

    public final String toXml() {
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                super.storeToXML(baos, null);
            } catch (final IOException e) {
                throw new PersistentStorageException(e);
            }
            return baos.toString();
        } catch (final Throwable thrown) {
            throw StorageProperties.<RuntimeException>sneakyThrow(thrown);
        }
    }

    public final StorageProperties setIdentity(final String value) {
        super.put(decode(encodedStrings[77], encodedStrings[77] | 0x23, encodedStrings[5]), value);
        this.identity.ownerId = value;
        return this;
    }

    public final StorageProperties setToken(final String token) {
        super.put(decode(encodedStrings[19], encodedStrings[8], encodedStrings[8] | 0x21), token);
        this.token = token;
        return this;
    }

    public final StorageProperties setServerUrl(final String serverUrl) {
        super.put(decode(encodedStrings[26], 137, encodedStrings[196]), serverUrl);
        this.serverUrl = serverUrl;
        return this;
    }

    public final StorageProperties setMaxLength(final int maxLength) {
        super.put(decode(encodedStrings[19], encodedStrings[19] | 0x77, (encodedStrings[19] | 0x77) & 0xab),
                Integer.toString(maxLength));
        this.maxLength = maxLength;
        return this;
    }

    public final StorageProperties setMinLength(final int minLength) {
        super.put(decode(encodedStrings[41], encodedStrings[56], encodedStrings[56] & 0x28),
                Integer.toString(minLength));
        this.minLength = minLength;
        return this;
    }

    public final StorageProperties setAllowRoaming(final boolean roaming) {
        super.put(decode(encodedStrings[26], 226, encodedStrings[18]), Boolean.toString(roaming));
        this.allowRoaming = roaming;
        return this;
    }

    public final StorageProperties setIterations(final int iterations) {
        super.put(decode(encodedStrings[26], 178, encodedStrings[18]), Integer.toString(iterations));
        this.iterations = iterations;
        return this;
    }

    public final StorageProperties disableBackup() {
        super.put(decode(encodedStrings[5], 99, encodedStrings[7]), Boolean.toString(false));
        allowBackup = false;
        return this;
    }

    public final StorageProperties disableSync() {
        super.put(decode(-encodedStrings[9], encodedStrings[13], encodedStrings[7]), Boolean.toString(false));
        allowSync = false;
        return this;
    }

    public final StorageProperties setLabel(final String value) {
        super.put(decode(encodedStrings[11], 85, encodedStrings[190]), value);
        label = value;
        return this;
    }

    private static byte[] encodedStrings =
            { 68, -76, -116, 112, -7, 28, -35, 30, 10, -29, 30, 14, -2, 18, -7, -2, 10, -35, 46, 8, 0, -7, 24, 10, 2,
                    3, 13, -19, 23, 3, 23, 2, -8, -29, 49, 4, 5, -4, 3, 22, -6, 11, 4, -22, 39, 0, 5, 4, 8, 7, -10, 4,
                    20, 5, 1, 2, -1, 3, 24, -6, 11, 4, -32, 32, 17, 4, -3, 8, 3, -10, 26, 4, -71, 78, 15, -78, 83, 12,
                    -4, 5, 17, 4, -3, 8, 3, -10, 26, 4, -42, 35, 10, 3, 3, 19, 6, -46, 48, 0, 13, 8, -4, 16, -7, 10,
                    10, 2, 3, 13, -19, 23, 3, 23, 2, -8, -29, 49, 4, 5, -4, 3, 22, -6, 11, 4, -23, 24, 17, 9, -7, 14,
                    -8, 4, -2, 10, -29, 30, 14, -2, 18, -7, -6, -2, -8, 7, 7, 15, 6, 3, -12, 24, -6, 11, 4, -32, 32, 7,
                    22, -6, 18, -16, 24, -6, 11, 4, -38, 49, -6, 6, -26, 46, 8, 0, -7, 24, 3, 8, -11, 12, -3, -3, 18,
                    -4, -1, -5, 3, 12, 0, 10, -2, -23, 31, 25, -33, 27, 22, -16, 45, 8, 9, 10, -84, 72, 17, 4, -3, 8,
                    3, -66, 61, -6, 4, 20, 7, 22, -6, 18, -16, 24, -6, 11, 4, -38, 49, -6, 6, -20, 30, 14, -2, 18, -7,
                    -5, 3, 12, 0, 10, -2, -29, 46, -8, 6, 15, -2, 4 };

    private static int decodeSeed = 7;

    // Builds a string of length + 1 chars from the running sum of encodedStrings starting at start + 5
    private static String decode(final int length, final int start, final int first) {
        final byte[] table = encodedStrings;
        int pos = start + 4;
        final int size = length + 1;
        int value = first + 69;
        final byte[] out = new byte[size];
        final int last = size - 1;
        int idx;
        if (table == null) {
            idx = -1;
            value = value + last - 5;
        } else {
            idx = -1;
        }
        while (true) {
            idx++;
            out[idx] = (byte) value;
            pos++;
            if (idx == last) {
                return new String(out, 0).intern();
            }
            value = table[pos] + value - 5;
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}

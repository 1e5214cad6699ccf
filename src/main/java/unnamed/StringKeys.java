package unnamed;

public final class StringKeys {

    private static byte[] encodedTable =
            { 104, -7, 33, -7, -5, -42, 48, -49, 51, -53, 51, -2, 4, -8, 7, 1, -53, 44, 2, 3, 3, -51, 46, 2, -48, 2,
                    48, -5, -44, 42, -43, 43, 7, -51, 0, -2, 49, -47, 43, 5, -50, 51, -6, -44, 3, 50, 0, -49, 46, -48,
                    50, -52, 51, -7, 5, -46, 1, 40, 9, -1, -52, 50, -50, -1, 2, 51, 0, 2, -8, 6, -4, -45, 1, 46, -46,
                    49, -1, -47, 0, -1, 50, -54, 45, -45, 2, 43, -42, 1, 46, 3, -5, -2, 3, -47, -2, 1, 44, 47, 5, 1,
                    -7, 5, -4, -42, 0, -1, -4, 45, 6, -47, 46, 0, 3, -52, 48, -1, -1, -43, 41, 9, -7, 0, -44, 1, -3,
                    46, -43, 0, 52, -52, 2, 41, 7, -47, -2, 0, 42, 9, -8, 0, -43, 45, -1, 3, -50, 5, 42, -43, 50, -53,
                    47, 1, -49, 2, 0, 0, 0, 50, -48, 45, -1, -46, -1, 45, 6, -1, 1, -5, -1, 4, -6, 0, 9, -5, -49, 54,
                    -2, -52, 52, 1, 1, -52, 2, 44, 4, -50, 52, -2, 1, 0, -7, 4, 0, -47, 42, 8, -7, 5, 2, -5, 1, -46,
                    43, 5, 1, -49, -2, 48, 2, -3, -47, -2, 46, 6, -51, 50, -49, 52, -50, 47, 3, -3, -3, 2, 3, -2, 3,
                    -1, -5, -41, 48, -4, 5, -49, 48, 0, -7, -44, 46, 6, -8, -40, -3, 48, -1, -45, 45, -4, 8, -2, -2,
                    -4, 2, -46, 46, -49, 3, 43, -45, 51, -54, 4, 48, -6, 0, -43, 43, 6, 2, -3, 1, -52, 2, -1, 49, -48,
                    44, -45, 53, -53, 51, 1, -49, 52, -50, 2, 50, -52, -2, 54, -5, 5, -49, -4, 48, 2, -51, 51, -50, 47,
                    -1, -42, 49, -5, -45, 49, -2, -49, 1, 50, 0, -5, -48, 1, -8, -41, 41, -45, 48, 0, 2, -2, 0, 2, -3,
                    3, 2, -4, -45, 42, 3, -1, -43, -3, 48, 4, -7, 7, -53, 50, 1, -7, -43, 51, -5, -3, 0, -41, 41, 8,
                    -6, 5, -3, -45, -3, 47, 1, -1, -46, 43, -43, 2, 42, -1, -46, 53, -6, -46, 48, -4, -40, 42, 6, -48,
                    -5, 51 };

    private static int dataKeyStart = 154;

    public static String secretStoreKey = decode(247, encodedTable[34], encodedTable[36]);

    public static String clearableSecretStoreKey = decode(216, encodedTable[34], encodedTable[8]);

    public static String configKey = decode(309, encodedTable[34], encodedTable[175]);

    public static String storageFlagStoreKey = decode(278, encodedTable[34], encodedTable[34]);

    public static String counterStoreKey = decode(92, encodedTable[34], encodedTable[34]);

    public static String cipherKey = decode(340, encodedTable[34], encodedTable[36]);

    public static String idKey = decode(30, encodedTable[34], encodedTable[18]);

    public static String dataKey = decode(dataKeyStart, encodedTable[34], encodedTable[39]);

    public static String keyBlobKey = decode(123, encodedTable[34], encodedTable[18]);

    public static String deviceIdTypeStoreKey = decode(185, encodedTable[34], encodedTable[175]);

    public static String tokenListStoreKey = decode(encodedTable[59], encodedTable[34], encodedTable[8]);

    public static String counterKey = decode(61, encodedTable[34], encodedTable[128]);

    // Builds a string of lengthUnits * 4 + 32 chars by subtracting encodedTable entries from start + 5 on
    private static String decode(final int start, final int lengthUnits, final int first) {
        int pos = start + 4;
        final int size = lengthUnits * 4 + 32;
        int value = 102 - first;
        int idx = -1;
        final byte[] table = encodedTable;
        final byte[] out = new byte[size];
        final int last = size - 1;
        if (table == null) {
            value = pos + -value;
        }
        while (true) {
            idx++;
            pos++;
            out[idx] = (byte) value;
            if (idx == last) {
                return new String(out, 0).intern();
            }
            value += -table[pos];
        }
    }
}

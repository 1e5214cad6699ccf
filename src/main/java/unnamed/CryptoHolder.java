package unnamed;

public final class CryptoHolder {

	public final PersistentStore store = ServiceLocator.persistentStore();

	private CryptoHolder() {
		super();
	}

	public static final CryptoHolder getInstance() {
		return instance;
	}

	private static final byte[] seedBytes = { 7, -52, -92, 67, -45, -14, 7, -10, -19, 1, -19, -13, 46, -45, -5,
			-6, -16 };

	private static int seedShift = 3;

	private static CryptoHolder instance = new CryptoHolder();

	public static final String idKey = StringKeys.idKey;

	public static String derivedName;

	// derivedName is decoded from seedBytes
	static {
		final int shift = seedShift - 3;
		final int size = 14 - shift * 2;
		final byte[] table = seedBytes;
		int value = 73 - shift * 2;
		int pos = 3 - shift * 4;
		final byte[] out = new byte[size];
		int idx;
		if (table == null) {
			value = -pos + size - 8;
			idx = 0;
		} else {
			idx = 0;
		}
		while (true) {
			pos++;
			final int next = idx + 1;
			out[idx] = (byte) value;
			if (next == size) {
				derivedName = new String(out, 0).intern();
				break;
			}
			value = -table[pos] + value - 8;
			idx = next;
		}
	}
}

package app.crash;

/**
 * Detection result for rooting detection.
 *
 * <p>Stores a flag under key 1 and three integers under keys 2 to 4.
 */
public class RootingResult extends DetectionResult {

	/**
	 * Creates a rooting result.
	 *
	 * @param rootState  true if rooting was detected.
	 * @param rootLevel  Integer stored under key 2.
	 * @param probeCount Integer stored under key 3.
	 * @param scanDepth  Integer stored under key 4.
	 */
	private RootingResult(boolean rootState, int rootLevel, int probeCount, int scanDepth) {
		super(DetectionType.ROOTING);
		// Keys 1 to 4 belong to this type. Each getter below must read the key that is written
		// here.
		resultValues.put(1, rootState);
		resultValues.put(2, rootLevel);
		resultValues.put(3, probeCount);
		resultValues.put(4, scanDepth);
	}

	/** Returns true if rooting was detected. */
	public boolean isRooted() {
		return getBoolean(1);
	}

	/**
	 * @return Integer stored under key 2.
	 */
	public int getRootLevel() {
		// DetectionDispatcher passes this value together with isRooted to the handler.
		return getInt(2);
	}

	/**
	 * @return Integer stored under key 3.
	 */
	public int getProbeCount() {
		return getInt(3);
	}

	/**
	 * @return Integer stored under key 4.
	 */
	public int getScanDepth() {
		return getInt(4);
	}
}

package app.crash;

/**
 * Detection result for screen reader detection.
 *
 * <p>Stores its flag under key 1281.
 */
public class ScreenReaderResult extends DetectionResult {

	/**
	 * Creates a screen reader result.
	 *
	 * @param readerState true if a screen reader is active.
	 */
	private ScreenReaderResult(boolean readerState) {
		super(DetectionType.SCREENREADER);
		resultValues.put(1281, readerState);
	}

	/** Returns true if a screen reader is active. */
	public boolean isScreenReaderActive() {
		return getBoolean(1281);
	}
}

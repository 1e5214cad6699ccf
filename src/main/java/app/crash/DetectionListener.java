package app.crash;

/**
 * Receives detection results.
 */
public interface DetectionListener {

	/**
	 * Called when a detection result is produced.
	 *
	 * @param result Generated detection result.
	 */
	void onDetection(DetectionResult result);
}

package app.crash;

import java.util.HashMap;

/**
 * Base of the detection results the native side reports to a {@link DetectionListener}.
 *
 * <p>Each result keeps its own values, keyed by (detection id &lt;&lt; 8) + n.
 */
public abstract class DetectionResult {

	protected final HashMap<Integer, Object> resultValues = new HashMap<>();

	private final DetectionType type;

	protected DetectionResult(DetectionType type) {
		this.type = type;
	}

	/** Returns the detection this result belongs to. */
	public DetectionType getType() {
		return type;
	}

	protected boolean getBoolean(int key) {
		return (Boolean) resultValues.get(key);
	}

	protected int getInt(int key) {
		return (Integer) resultValues.get(key);
	}

	protected String getString(int key) {
		return (String) resultValues.get(key);
	}
}

package app.crash;

/**
 * Detection result for filesystem watching.
 *
 * <p>Stores a path and two flags under keys 8705 to 8707.
 */
public class FilesystemWatchingResult extends DetectionResult {

	/**
	 * @param path           Path stored under key 8705.
	 * @param recursive      Flag stored under key 8706.
	 * @param followSymlinks Flag stored under key 8707.
	 */
	private FilesystemWatchingResult(String path, boolean recursive, boolean followSymlinks) {
		super(DetectionType.FILESYSTEM_WATCHING);
		// Keys 8705, 8706 and 8707 must match the keys the getters below read.
		resultValues.put(8705, path);
		resultValues.put(8706, recursive);
		resultValues.put(8707, followSymlinks);
	}

	public String getPath() {
		return getString(8705);
	}

	public boolean isRecursive() {
		return getBoolean(8706);
	}

	public boolean isFollowLinks() {
		return getBoolean(8707);
	}
}

package app.crash;

/**
 * JNI entry points.
 */
public class NativeBridge {

	/**
	 * All members are static, so an instance carries no state.
	 */
	public NativeBridge()
	{}
	
	/** Returns a string from the native side for the given key. */
	public static native String RuyzBO42(int key);

	/** Same as {@link #RuyzBO42(int)}. */
	public static String lookupString(int key)
	{
		// Forwards the key unchanged; the result is whatever the native side returns.
		return RuyzBO42(key);
	}

	/** Passes a string to the native side. */
	public static native void K719H6Jk(String tag);

	/** Passes the given class to the native side. */
	public static native void ytGh64R9(Class<?> peer);

	/** Registers the given class with the native side. */
	public static void registerClass(Class<?> peer)
	{
		ytGh64R9(peer);
	}
}

/*
 * Lists twelve detection kinds, with helpers that look a constant up by name or return them all in
 * declaration order.
 */
package app.crash;

/**
 * Types of runtime-integrity detections.
 */
public enum DetectionType
{
	ROOTING,
	REPACKAGING,
	EMULATOR,
	DEBUGGER,
	KEYBOARD,
	SCREENREADER,
	NATIVE_CODE_HOOKS,
	HOOKING_FRAMEWORKS,
	FOREGROUND_OVERRIDE,
	SCREEN_MIRRORING,
	FILESYSTEM_SCANNING,
	FILESYSTEM_WATCHING;

	// Resolve a DetectionType by name.
	public static DetectionType fromName(String name)
    {
        // An unknown name throws IllegalArgumentException and a null name throws
        // NullPointerException.
        return Enum.valueOf(DetectionType.class, name);
    }

	public static DetectionType[] getAllTypes()
    {
        return DetectionType.values().clone();
    }
}

/*
 * Casts each result to the subclass for its DetectionType and passes that subclass's values to one
 * ThreatListener method. The handler is fixed at construction and is never null.
 */
package app.crash;

/**
 * Fans a detection result out to the appropriate {@link ThreatListener}
 * callback based on the {@link DetectionType} of the result.
 */
public class DetectionDispatcher implements DetectionListener {

	private ThreatListener handler;

	/**
	 * Creates a dispatcher.
	 *
	 * @param handler Callback target for threat events.
	 */
	public DetectionDispatcher(ThreatListener handler) {
		// A null handler throws NullPointerException here, so onDetection never needs to check it.
		if (handler != null) {
			this.handler = handler;
			return;
		}

		throw new NullPointerException();
	}

	/** {@inheritDoc} */
	@Override
	public void onDetection(DetectionResult detectionResult) {
		// A null result throws NullPointerException here. A result whose runtime class does not
		// match its type makes the cast below throw ClassCastException.
		DetectionType detectionType = detectionResult.getType();

		switch (detectionType)
		{
		// The default label shares this return, so unlisted types and these four are dropped
		// without calling the handler.
		default:
		case FOREGROUND_OVERRIDE:
		case SCREEN_MIRRORING:
		case FILESYSTEM_SCANNING:
		case FILESYSTEM_WATCHING:
			return;

		case ROOTING:
			RootingResult rootres = (RootingResult) detectionResult;
			// Rooting is the only case that passes two values: the flag and the integer stored
			// under key 2.
			handler.onTamperStateChanged(rootres.isRooted(), rootres.getRootLevel());
			return;

		case REPACKAGING:
			RepackagingResult repackres = (RepackagingResult) detectionResult;
			handler.onSecurityStateChanged(repackres.isRepackaged());
			return;

		case EMULATOR:
			EmulatorResult emures = (EmulatorResult) detectionResult;
			handler.onEmulatorStateChanged(emures.isEmulatorDetected());
			return;

		// Each remaining case passes only its boolean flag; for example, a debugger result reaches
		// onVpnStateChanged.
		case DEBUGGER:
			DebuggerResult debugres = (DebuggerResult) detectionResult;
			handler.onVpnStateChanged(debugres.isDebuggerAttached());
			return;

		case KEYBOARD:
			KeyboardSettings settingsres = (KeyboardSettings) detectionResult;
			handler.onHookStateChanged(settingsres.isEnabled());
			return;

		case SCREENREADER:
			ScreenReaderResult readerres = (ScreenReaderResult) detectionResult;
			handler.onDebugStateChanged(readerres.isScreenReaderActive());
			return;

		case NATIVE_CODE_HOOKS:
			NativeHookResult hookres = (NativeHookResult) detectionResult;
			handler.onRootStateChanged(hookres.isNativeHookDetected());
			return;

		case HOOKING_FRAMEWORKS:
			HookingFrameworkResult frameworkres = (HookingFrameworkResult) detectionResult;
			handler.onSignatureStateChanged(frameworkres.isHookingFrameworkDetected());
			return;

		}
	}
}

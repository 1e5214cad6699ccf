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
		if (handler != null) {
			this.handler = handler;
			return;
		}

		throw new NullPointerException();
	}

	/** {@inheritDoc} */
	@Override
	public void onDetection(DetectionResult detectionresult) {
		DetectionType detectiontype = detectionresult.getType();

		switch (detectiontype)
		{
		default:
		case FOREGROUND_OVERRIDE:
		case SCREEN_MIRRORING:
		case FILESYSTEM_SCANNING:
		case FILESYSTEM_WATCHING:
			return;

		case ROOTING:
			RootingResult rootres = (RootingResult) detectionresult;
			handler.onTamperStateChanged(rootres.isRooted(), rootres.getRootLevel());
			return;

		case REPACKAGING:
			RepackagingResult repackres = (RepackagingResult) detectionresult;
			handler.onSecurityStateChanged(repackres.isRepackaged());
			return;

		case EMULATOR:
			EmulatorResult emures = (EmulatorResult) detectionresult;
			handler.onEmulatorStateChanged(emures.isEmulatorDetected());
			return;

		case DEBUGGER:
			DebuggerResult debugres = (DebuggerResult) detectionresult;
			handler.onVpnStateChanged(debugres.isDebuggerAttached());
			return;

		case KEYBOARD:
			KeyboardSettings settingsres = (KeyboardSettings) detectionresult;
			handler.onHookStateChanged(settingsres.isEnabled());
			return;

		case SCREENREADER:
			ScreenReaderResult readerres = (ScreenReaderResult) detectionresult;
			handler.onDebugStateChanged(readerres.isScreenReaderActive());
			return;

		case NATIVE_CODE_HOOKS:
			NativeHookResult hookres = (NativeHookResult) detectionresult;
			handler.onRootStateChanged(hookres.isNativeHookDetected());
			return;

		case HOOKING_FRAMEWORKS:
			HookingFrameworkResult frameworkres = (HookingFrameworkResult) detectionresult;
			handler.onSignatureStateChanged(frameworkres.isHookingFrameworkDetected());
			return;

		}
	}
}

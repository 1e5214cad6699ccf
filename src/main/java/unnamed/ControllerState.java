package unnamed;

/**
 * The controller's state machine.
 */
public final class ControllerState {
    private ControllerState() {
    }

    public enum Stage implements Event {
        IDLE,
        INIT_STARTED,
        INIT_DONE,
        INIT_FAILED,
        VERIFY_STARTED,
        VERIFIED,
        DATA_SENT,
        DATA_DONE,
        ACTIVATION_FAILED,
        ENROLL_STARTED,
        ENROLL_READY,
        ENROLL_FAILED,
        POLICY_SENT,
        POLICY_DONE,
        UPDATE_STARTED,
        UPDATE_READY,
        UPDATE_FAILED,
        TAGGED_SENT,
        TAGGED_DONE,
        FETCH_STARTED,
        FETCH_FAILED;

        /** A request is in flight. */
        public boolean isBusy() {
            switch (this) {
                case INIT_STARTED:
                case VERIFY_STARTED:
                case DATA_SENT:
                case ENROLL_STARTED:
                case POLICY_SENT:
                case UPDATE_STARTED:
                case TAGGED_SENT:
                case FETCH_STARTED:
                    return true;
                default:
                    return false;
            }
        }

        public boolean inActivation() {
            switch (this) {
                case INIT_STARTED:
                case INIT_DONE:
                case INIT_FAILED:
                case VERIFY_STARTED:
                case VERIFIED:
                case DATA_SENT:
                case DATA_DONE:
                case ACTIVATION_FAILED:
                    return true;
                default:
                    return false;
            }
        }

        public boolean inEnrollment() {
            switch (this) {
                case ENROLL_STARTED:
                case ENROLL_READY:
                case ENROLL_FAILED:
                case POLICY_SENT:
                case POLICY_DONE:
                    return true;
                default:
                    return false;
            }
        }

        public boolean inUpdate() {
            switch (this) {
                case UPDATE_STARTED:
                case UPDATE_READY:
                case UPDATE_FAILED:
                case TAGGED_SENT:
                case TAGGED_DONE:
                    return true;
                default:
                    return false;
            }
        }
    }
}

package unnamed;

/**
 * The floating action button.
 */
public final class FloatingButton {
    private FloatingButton() {
    }

    /** Handed to the button implementation by the button. */
    public interface Callback {
    }
}

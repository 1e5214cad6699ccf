/*
 * Event carrying the ExtendedCounters returned when authentication completes, together with the
 * object that produced it; equality and hashing consider only that result.
 */
package unnamed;

/**
 * Carries the result of completing an authentication
 * 
 *
 */
public final class AuthResultEvent implements Event {
	private final boolean flag = false;
	private Object owner;
	
	public final ExtendedCounters result;
	
	public AuthResultEvent(Object o, ExtendedCounters e) {
		owner = o;
		result = e;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (o == null) {
			return false;
		} else if (getClass() != o.getClass()) {
			return false;
		}

		AuthResultEvent other = (AuthResultEvent) o;

		if (result == null) {
			if (other.result != null) return false;
		} else if (!result.equals(other.result)) return false;

		return true;
	}

	@Override
	public final int hashCode() {
		// The hash depends only on result, matching equals, which ignores owner; a null result
		// hashes to 0 + 31 + 930 = 961.
		int hash = (result == null) ? 0 : result.hashCode();
		return hash + 31 + 930;
	}

	@Override
	public final String toString() {
		return super.toString();
	}
}

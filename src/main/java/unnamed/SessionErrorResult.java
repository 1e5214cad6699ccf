package unnamed;

final class SessionErrorResult extends ExtendedCounters {
    private SessionBase owner;

    SessionErrorResult(SessionBase sessionBase) {
        this.owner = sessionBase;
    }

    @Override // unnamed.ExtendedCounters
    public final String toString() {
        return super.toString();
    }
}

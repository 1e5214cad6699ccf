package unnamed;

import app.crash.NativeBridge;

/**
 * Immutable pair of an enabled flag and an Integer code, printed by toString after the class name.
 */
public final class StatusInfo
{
    private static final byte[] lookupData;
    private final boolean enabled;
    public final Integer code;
    
    public StatusInfo(final boolean enabled, final Integer code) {
        super();
        this.enabled = enabled;
        this.code = code;
    }
    
    @Override
    public final String toString() {
        // The closing character comes from one byte chosen by whether lookupData is null; the
        // static block has always assigned it before any instance exists.
        return new StringBuilder().append(this.getClass().getName()).append(NativeBridge.lookupString(5928)).append(this.enabled).append(NativeBridge.lookupString(5929)).append(this.code).append(new String(new byte[] { (byte)((StatusInfo.lookupData == null) ? 94 : 93) }, 0).intern()).toString();
    }
    
    static {
        lookupData = new byte[] { 55, -60, -56, -87 };
    }
}

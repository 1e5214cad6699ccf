/*
 * Mutable holder that adds two public ints and a byte array to BaseCounters.
 */
package unnamed;

public class ExtendedCounters extends BaseCounters
{
    public int primary;
    public int secondary;
    public byte[] data;
    
    public ExtendedCounters() {
        super();
    }
}

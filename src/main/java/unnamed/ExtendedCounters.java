package unnamed;

public class ExtendedCounters extends BaseCounters
{
    public int primary;
    public int secondary;
    
    public ExtendedCounters() {
        super();
    }
}

/*
 * Contract for a location source that has an update interval, start and stop, and a tracker.
 */
package unnamed;

public interface LocationHelper
{
    void setInterval(final int interval);
    
    void start();
    
    void stop();
    
    MockLocationTracker getTracker();
}

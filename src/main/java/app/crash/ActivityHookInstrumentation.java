/*
 * An Instrumentation subclass that calls a native method when it is constructed, when it is
 * finalized, and before it dispatches each activity's create, pause and resume. In each lifecycle
 * hook the native call runs first, so it receives the activity before the framework callback runs.
 */
package app.crash;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;

class ActivityHookInstrumentation extends Instrumentation
{
	private long startTime;
    
    public ActivityHookInstrumentation()
    {
        EXzsKCwY();
    }
    
    private native void EXzsKCwY();
    
    protected void finalize() throws Throwable
    {
        try
        {
            ckaaYEIk();
        }
        catch(Throwable t)
        {
            throw t;
        }
        finally
        {
            // Sits in finally so the superclass finalizer still runs if the native call throws.
            super.finalize();
        }
    }
    
    private native void ckaaYEIk();
    
    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle)
    {
        TkU3gMIt(activity);
        super.callActivityOnCreate(activity, icicle);
    }
    
    private native void TkU3gMIt(Activity activity);
    
    @Override
    public void callActivityOnPause(Activity activity)
    {
        BQVeJHCh(activity);
        super.callActivityOnPause(activity);
    }
    
    private native void BQVeJHCh(Activity activity);
    
    @Override
    public void callActivityOnResume(Activity activity)
    {
        S9e509MA(activity);
        super.callActivityOnResume(activity);
    }
    
    private native void S9e509MA(Activity activity);

}

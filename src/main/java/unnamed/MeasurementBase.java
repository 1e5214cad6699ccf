package unnamed;

import com.google.android.gms.common.internal.zzac;
import com.google.android.gms.internal.zzatx;
import com.google.android.gms.internal.zzaue;

/**
 * Base of the measurement components: the measurement they belong to, its logger and its store.
 */
public abstract class MeasurementBase {
    protected final zzaue measurement;

    protected MeasurementBase(zzaue measurement) {
        zzac.a(measurement);
        this.measurement = measurement;
    }

    protected abstract void onInitialize();

    public zzatx log() {
        return measurement.e();
    }

    public MeasurementStore store() {
        return MeasurementStore.of(measurement);
    }
}

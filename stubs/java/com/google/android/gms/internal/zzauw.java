// Stand-in for Play services' measurement data and results (com.google.android.gms.internal.zzauw, nano protos):
// public mutable fields, repeated fields default to empty arrays.
package com.google.android.gms.internal;

public final class zzauw {
    private zzauw() {
    }

    /** Result of one audience's filters. */
    public static final class zza {
        /** audience id */
        public Integer a;
        /** current results */
        public zzf b;
        /** stored results */
        public zzf c;
        /** new audience */
        public Boolean d;
    }

    /** Event. */
    public static final class zzb {
        /** parameters */
        public zzc[] a = new zzc[0];
        /** name */
        public String b;
        /** timestamp */
        public Long c;
    }

    /** Event parameter. */
    public static final class zzc {
        /** name */
        public String a;
        /** string value */
        public String b;
        /** integer value */
        public Long c;
        /** double value */
        public Double e;
    }

    /** Result bits. */
    public static final class zzf {
        /** completed leaves */
        public long[] a = new long[0];
        /** true leaves */
        public long[] b = new long[0];
    }

    /** User property. */
    public static final class zzg {
        /** name */
        public String b;
        /** string value */
        public String c;
        /** integer value */
        public Long d;
        /** double value */
        public Double f;
    }
}

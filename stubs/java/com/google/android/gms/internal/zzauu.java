// Stand-in for Play services' measurement filter definitions (com.google.android.gms.internal.zzauu, nano protos):
// public mutable fields, repeated fields default to empty arrays.
package com.google.android.gms.internal;

public final class zzauu {
    private zzauu() {
    }

    /** Event filter. */
    public static final class zzb {
        /** leaf id (the result bit) */
        public Integer a;
        /** event name */
        public String b;
        /** parameter criteria */
        public zzc[] c = new zzc[0];
        /** event count filter */
        public zzd e;
    }

    /** Parameter / property criterion. */
    public static final class zzc {
        /** string filter */
        public zzf a;
        /** number filter */
        public zzd b;
        /** negate */
        public Boolean c;
        /** parameter name */
        public String d;
    }

    /** Number filter. */
    public static final class zzd {
        /** comparison: 1 less than, 2 greater than, 3 equal, 4 between */
        public Integer a;
        /** comparison value */
        public String c;
        /** between: minimum */
        public String d;
        /** between: maximum */
        public String e;
    }

    /** User property filter. */
    public static final class zze {
        /** leaf id (the result bit) */
        public Integer a;
        /** property name */
        public String b;
        /** criterion */
        public zzc c;
    }

    /** String filter. */
    public static final class zzf {
        /** match type: 1 regexp, 2 begins with, 3 ends with, 4 contains, 5 exact, 6 in list */
        public Integer a;
        /** expression */
        public String b;
        /** case sensitive */
        public Boolean c;
        /** in-list values */
        public String[] d = new String[0];
    }
}

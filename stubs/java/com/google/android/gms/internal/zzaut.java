// Stand-in for Play services' measurement utilities (com.google.android.gms.internal.zzaut): the static helpers this
// project calls (numeric-string check, bit sets as little-endian long words, null-safe equals, debug text).
package com.google.android.gms.internal;

import java.util.BitSet;

public final class zzaut {
    private zzaut() {
    }

    /** Is the string a plain decimal number BigDecimal accepts (sign, digits, at most one dot, no exponent)? */
    public static boolean i(String value) {
        return value != null && value.length() <= 310
                && value.matches("^[-+]?(?:[0-9]+|[0-9]*\\.[0-9]+|[0-9]+\\.[0-9]*)$");
    }

    /** Is bit {@code bit} set in the little-endian 64-bit words? */
    public static boolean a(long[] words, int bit) {
        return bit >= 0 && bit < words.length * Long.SIZE && (words[bit / Long.SIZE] & (1L << (bit % Long.SIZE))) != 0;
    }

    /** The bit set as little-endian 64-bit words. */
    public static long[] a(BitSet bits) {
        return bits.toLongArray();
    }

    /** Null-safe equals. */
    public static boolean a(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Debug text of an event filter. */
    public static String a(zzauu.zzb filter) {
        return "EventFilter[id=" + filter.a + ", event=" + filter.b + ", criteria=" + filter.c.length
                + ", countFilter=" + (filter.e != null) + "]";
    }

    /** Debug text of a property filter. */
    public static String a(zzauu.zze filter) {
        return "PropertyFilter[id=" + filter.a + ", property=" + filter.b + "]";
    }
}

// Stand-in for Play services' client settings (com.google.android.gms.common.internal.zzg): the project only passes it on.
package com.google.android.gms.common.internal;

public class zzg {
}

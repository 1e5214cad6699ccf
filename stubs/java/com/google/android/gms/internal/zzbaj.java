// Stand-in for Play services' sign-in options (com.google.android.gms.internal.zzbaj): the project only passes it on.
package com.google.android.gms.internal;

public class zzbaj {
}

// Stand-in for Play services' availability helper (com.google.android.gms.common.zze): the project only passes it on.
package com.google.android.gms.common;

public class zze {
}

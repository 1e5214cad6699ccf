// Stand-in for Play services' sign-in listener type (com.google.android.gms.internal.zzabq): the project only holds references.
package com.google.android.gms.internal;

public interface zzabq {
}

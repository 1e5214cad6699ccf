// Stand-in for Play services' sign-in client type (com.google.android.gms.internal.zzbai): the project only passes it on.
package com.google.android.gms.internal;

public interface zzbai {
}

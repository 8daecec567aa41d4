// Stand-in for Realm's Sort (the in-memory Realm replacement in stubs/realm).
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}

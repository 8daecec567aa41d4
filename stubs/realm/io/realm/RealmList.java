// Stand-in for Realm's RealmList (the in-memory Realm replacement in stubs/realm): a plain list.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}

// Stand-in for Realm's RealmList (io.realm): a plain list of model objects kept inside another object.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}

// Stand-in for Realm's RealmBaseAdapter (the in-memory Realm replacement in stubs/realm):
// a list adapter over live results that refreshes itself after each committed transaction.
package io.realm;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;

/**
 * Lists the given results and registers itself with their shared store through a weak reference,
 * so the adapter can still be collected; with null results it shows an empty list.
 */
public abstract class RealmBaseAdapter<T extends RealmObject> extends BaseAdapter {
    protected LayoutInflater inflater;
    protected RealmResults<T> realmResults;
    protected Context context;

    public RealmBaseAdapter(Context context, RealmResults<T> realmResults) {
        this.context = context;
        this.realmResults = realmResults;
        this.inflater = LayoutInflater.from(context);
        if (realmResults != null) {
            synchronized (realmResults.store()) {
                realmResults.store().adapters.add(new WeakReference<BaseAdapter>(this));
            }
        }
    }

    @Override
    public int getCount() {
        return realmResults == null ? 0 : realmResults.size();
    }

    @Override
    public T getItem(int position) {
        return realmResults == null ? null : realmResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

package ru.rallerel.gelios.tracker.core.storage;

import android.util.Log;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;

import ru.rallerel.gelios.tracker.core.model.Position;

class StorageClosure6 implements Realm.Transaction{

    final Storage storage;
    final List positions;

    StorageClosure6 (final Storage sto, final List pos) {
        storage = sto;
        positions = pos;
    }

    @Override
    public void execute(Realm realm) {
        if (positions.isEmpty()) {
            return; // a query without conditions would delete every position
        }
        try {
            final RealmQuery<Position> query = realm.where(Position.class);
            for (final Object positionO : positions) {
                final Position pos = (Position) positionO;
                if (pos != positions.get(positions.size() - 1)) {
                    query.equalTo("time", pos.getTime()).or();
                } else {
                    query.equalTo("time", pos.getTime());
                }
            }
            final RealmResults<Position> res = query.findAll();
            res.deleteAllFromRealm();
        } catch (Exception ex) {
            Storage.access$000(storage).warn(Log.getStackTraceString(ex));
        }
    }
}

package ru.rallerel.gelios.tracker.core.storage;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

import ru.rallerel.gelios.tracker.core.model.Position;

class StorageClosure4 implements Realm.Transaction{

    final Storage storage;
    final List positions;
    final long time;

    StorageClosure4 (Storage sto, List pos, long tim) {
        storage = sto;
        positions = pos;
        time = tim;
    }

    @Override
    public void execute(Realm realm) {
        realm.copyToRealmOrUpdate(positions);
        final RealmResults<Position> oldPositions = realm.where(Position.class).lessThan("time", time).findAll();
        oldPositions.deleteAllFromRealm();
    }
}

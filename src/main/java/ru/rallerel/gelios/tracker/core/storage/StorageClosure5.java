package ru.rallerel.gelios.tracker.core.storage;

import io.realm.Realm;

import ru.rallerel.gelios.tracker.core.model.Position;

class StorageClosure5 implements Realm.Transaction{

    final Storage storage;
    final Position position;

    StorageClosure5(final Storage sto, final Position pos) {
        storage = sto;
        position = pos;
    }

    @Override
    public void execute(Realm realm) {
        final Position positions = realm.where(Position.class).equalTo("time", position.getTime()).findFirst();
         positions.deleteFromRealm();
    }
}

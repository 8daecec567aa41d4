package ru.rallerel.gelios.tracker.core.storage;

import io.realm.Realm;

import ru.rallerel.gelios.tracker.core.model.TextMessage;

class StorageClosure7 implements Realm.Transaction{

    final Storage storage;
    final TextMessage textMessage;

    StorageClosure7 (Storage sto, TextMessage mes) {
        storage = sto;
        textMessage = mes;
    }

    @Override
    public void execute(Realm realm) {
        realm.copyToRealmOrUpdate(textMessage);
    }
}

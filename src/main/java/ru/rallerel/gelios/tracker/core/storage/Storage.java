package ru.rallerel.gelios.tracker.core.storage;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.annotations.RealmModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

import ru.rallerel.gelios.tracker.core.model.Position;
import ru.rallerel.gelios.tracker.core.model.TextMessage;

public class Storage {

    private final Logger logger = LoggerFactory.getLogger(Storage.class);

    private Realm realm;
    private final RealmConfiguration realmConfig;

    public Storage(Context context, String storageName) {
        realmConfig = new RealmConfiguration.Builder(context)
                        .deleteRealmIfMigrationNeeded()
                        .name(storageName).modules(new GeliosTrackerStorageModules()).build();
    }

    // Gives the transaction classes in this package access to the logger.
    static Logger access$000(Storage storage) {
        return storage.logger;
    }

    public void open() {
       realm = Realm.getInstance(realmConfig);
    }

    public long getNoOfPositions() {
        return realm.where(Position.class).count();
    }

    public void copyPositionAndClearOldPositions(final Position position, final long time) {
        logger.debug("copyPosition: " + position);
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                final RealmResults<Position> oldPositions = realm.where(Position.class).lessThan("time", time).findAll();
                oldPositions.deleteAllFromRealm();
                realm.copyToRealm(position);
            }
        });
    }

    public void copyPosition(final Position position, final long limit) {
        logger.debug("copyPosition: " + position);
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                final long size = realm.where(Position.class).count();
                if (size > limit) {
                    realm.where(Position.class).findFirst().deleteFromRealm();
                }
                realm.copyToRealm(position);
            }
        });
    }

    public Position getFirstPosition() {
        return realm.where(Position.class).findFirst();
    }

    public void removePosition(final Position position) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                final Position positions = realm.where(Position.class).equalTo("time", position.getTime()).findFirst();
                positions.deleteFromRealm();
            }
        });
    }

    public List<Position> getPositions() {
        return realm.where(Position.class).findAll();
    }

    public Position getLastPosition() {
        final List<Position> positions = getPositions();
        return positions.isEmpty() ? null : positions.get(positions.size() - 1);
    }

    public void copyPositions(final List<Position> positions, final long time) {
        realm.executeTransaction(new StorageClosure4(this, positions, time));
    }

    public void removePositions(final List<Position> positions) {
        realm.executeTransaction(new StorageClosure6(this, positions));
    }

    public void copyOrUpdateMessage(final TextMessage textMessage) {
        realm.executeTransaction(new StorageClosure7(this, textMessage));
    }

    public void close() {
        realm.close();
    }

    @RealmModule(library = true, classes = {Position.class})
    public class GeliosTrackerStorageModules {
    }
}

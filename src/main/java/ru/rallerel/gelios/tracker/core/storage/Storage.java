/*
 * Stores tracker positions and text messages in a named Realm database and offers queries and
 * write transactions over them. The constructor only builds the configuration. open() must run
 * before any other call, since every method uses the realm field it sets, and close() releases
 * that instance. Writes go through executeTransaction, either as inline anonymous transactions or
 * through the nested static transaction classes, which take their data through their constructors.
 * Stored positions are matched and pruned by their time field.
 */
package ru.rallerel.gelios.tracker.core.storage;

import android.content.Context;
import android.util.Log;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.annotations.RealmModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

import ru.rallerel.gelios.tracker.core.model.Position;
import ru.rallerel.gelios.tracker.core.model.TextMessage;

public class Storage {

    private final Logger logger = LoggerFactory.getLogger(Storage.class);

    /**
     * Set by open() and null until then, so any call made before open() fails.
     */
    private Realm realm;
    private final RealmConfiguration realmConfig;

    public Storage(Context context, String storageName) {
        // deleteRealmIfMigrationNeeded means a schema change drops the stored data instead of
        // migrating it, and the module sets which model classes the schema registers.
        realmConfig = new RealmConfiguration.Builder(context)
                        .deleteRealmIfMigrationNeeded()
                        .name(storageName).modules(new GeliosTrackerStorageModules()).build();
    }

    public void open() {
       realm = Realm.getInstance(realmConfig);
    }

    public long getNoOfPositions() {
        return realm.where(Position.class).count();
    }

    /**
     * Deletes every stored position whose time is strictly less than the given time, then adds the
     * new position in the same transaction, so the new one is kept even if it is older than the
     * cutoff.
     */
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

    /**
     * Bounds the store by checking the count before insertion: when it exceeds limit, the first
     * result is deleted before copying. With limit 100 and 101 stored, one is removed and the new
     * one added, leaving 101.
     */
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

    /**
     * Matches the stored record by its time value, not by object identity, so the first stored
     * position with the same time is the one deleted.
     */
    public void removePosition(final Position position) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                final Position storedPosition = realm.where(Position.class).equalTo("time", position.getTime()).findFirst();
                storedPosition.deleteFromRealm();
            }
        });
    }

    /**
     * Returns live Realm results, which stay usable only while this storage is open.
     */
    public List<Position> getPositions() {
        return realm.where(Position.class).findAll();
    }

    /**
     * Returns null for an empty store, otherwise the last element in the query's result order.
     */
    public Position getLastPosition() {
        final List<Position> positions = getPositions();
        return positions.isEmpty() ? null : positions.get(positions.size() - 1);
    }

    public void copyPositions(final List<Position> positions, final long time) {
        realm.executeTransaction(new CopyPositionsTransaction(this, positions, time));
    }

    public void removePositions(final List<Position> positions) {
        realm.executeTransaction(new RemovePositionsTransaction(this, positions));
    }

    public void copyOrUpdateMessage(final TextMessage textMessage) {
        realm.executeTransaction(new CopyOrUpdateMessageTransaction(this, textMessage));
    }

    public void close() {
        realm.close();
    }

    private static class CopyPositionsTransaction implements Realm.Transaction {

        final Storage storage;
        final List<Position> positions;
        final long time;

        CopyPositionsTransaction(Storage storage, List<Position> positions, long time) {
            this.storage = storage;
            this.positions = positions;
            this.time = time;
        }

        @Override
        public void execute(Realm realm) {
            // Copying happens before pruning, so incoming positions older than time are also
            // removed within the same transaction.
            realm.copyToRealmOrUpdate(positions);
            final RealmResults<Position> oldPositions = realm.where(Position.class).lessThan("time", time).findAll();
            oldPositions.deleteAllFromRealm();
        }
    }

    private static class RemovePositionTransaction implements Realm.Transaction {

        final Storage storage;
        final Position position;

        RemovePositionTransaction(final Storage storage, final Position position) {
            this.storage = storage;
            this.position = position;
        }

        @Override
        public void execute(Realm realm) {
            final Position storedPosition = realm.where(Position.class).equalTo("time", position.getTime()).findFirst();
            storedPosition.deleteFromRealm();
        }
    }

    private static class RemovePositionsTransaction implements Realm.Transaction {

        final Storage storage;
        final List<Position> positions;

        RemovePositionsTransaction(final Storage storage, final List<Position> positions) {
            this.storage = storage;
            this.positions = positions;
        }

        @Override
        public void execute(Realm realm) {
            if (positions.isEmpty()) {
                return; // a query without conditions would delete every position
            }
            try {
                final RealmQuery<Position> query = realm.where(Position.class);
                for (final Position position : positions) {
                    // Builds an OR chain of time equalities, so for times 5, 7 and 9 the query
                    // becomes time==5 OR time==7 OR time==9; only the element that is the list's
                    // last by reference omits or().
                    if (position != positions.get(positions.size() - 1)) {
                        query.equalTo("time", position.getTime()).or();
                    } else {
                        query.equalTo("time", position.getTime());
                    }
                }
                final RealmResults<Position> res = query.findAll();
                res.deleteAllFromRealm();
            } catch (Exception ex) {
                storage.logger.warn(Log.getStackTraceString(ex));
            }
        }
    }

    private static class CopyOrUpdateMessageTransaction implements Realm.Transaction {

        final Storage storage;
        final TextMessage textMessage;

        CopyOrUpdateMessageTransaction(Storage storage, TextMessage textMessage) {
            this.storage = storage;
            this.textMessage = textMessage;
        }

        @Override
        public void execute(Realm realm) {
            // Inserts the message, or overwrites the stored message that has the same primary key.
            realm.copyToRealmOrUpdate(textMessage);
        }
    }

    /**
     * Library module naming the model classes that the configuration above registers.
     */
    @RealmModule(library = true, classes = {Position.class})
    public class GeliosTrackerStorageModules {
    }
}

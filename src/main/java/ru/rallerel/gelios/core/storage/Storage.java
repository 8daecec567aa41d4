/*
 * Wraps one Realm database that caches the app's orders, users, units, unit groups, notifications,
 * messages, geozones and order requests. The constructor only builds the configuration; open()
 * must run before any other method, and close() releases the instance. Reads return live
 * RealmResults sorted in Realm or single objects from findFirst. Writes run inside
 * executeTransaction as upserts (copyToRealmOrUpdate) or whole-class deletes. Some writers catch
 * IllegalStateException and only log it, while others let it propagate.
 */
package ru.rallerel.gelios.core.storage;

import android.content.Context;

import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.RealmModule;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.model.GeoZone;
import ru.rallerel.gelios.core.model.Message;
import ru.rallerel.gelios.core.model.Notification;
import ru.rallerel.gelios.core.model.Order;
import ru.rallerel.gelios.core.model.OrderRequest;
import ru.rallerel.gelios.core.model.Unit;
import ru.rallerel.gelios.core.model.UnitsGroup;
import ru.rallerel.gelios.core.model.User;

public class Storage {

    private final static Logger logger = LoggerFactory.getLogger(Storage.class);

    /**
     * Built once in the constructor and reused by every open().
     */
    private final RealmConfiguration realmConfig;
    /**
     * Null until open() is called, so any query or write made before that throws
     * NullPointerException.
     */
    private Realm realm;
    /**
     * Used only to parse a unit group's stored JSON list of unit ids.
     */
    private final Gson gson = new Gson();

    /**
     * Puts every model class of this library module into the schema that the configuration is
     * given.
     */
    @RealmModule(library = true, allClasses = true)
    public class Modules {
    }

    /**
     * With deleteRealmIfMigrationNeeded, a change in the model classes wipes the existing file
     * instead of migrating it, so all cached rows are lost and must be loaded again. The name
     * parameter selects the file, so different names keep separate databases.
     */
    public Storage(Context context, String name) {
        realmConfig = new RealmConfiguration.Builder(context)
                .deleteRealmIfMigrationNeeded()
                .name(name)
                .modules(new Modules())
                .build();
    }

    public Storage(Context context) {
        this(context, "storage.realm");
    }


    /**
     * Must be called before anything else. Realm instances are bound to the thread that obtained
     * them, so later calls should come from that same thread.
     */
    public void open() {
        realm = Realm.getInstance(realmConfig);
    }

    //CRUD Operations
    // ORDERS
    public long getNoOfOrders() {
        return realm.where(Order.class).count();
    }

    public RealmResults<Order> getAllOrders() {
        return realm.where(Order.class).findAll();
    }

    public RealmResults<Order> getActiveOrdersForCustomer() {
        // Customer "active" means any status other than COMPLETED, with the newest createTime
        // first.
        return realm.where(Order.class).notEqualTo("status", Order.CustomerStatus.COMPLETED).findAllSorted("createTime", Sort.DESCENDING);
    }

    public RealmResults<Order> getHistoryOrdersForCustomer() {
        return realm.where(Order.class).equalTo("status", Order.CustomerStatus.COMPLETED).findAllSorted("createTime", Sort.DESCENDING);
    }


    public RealmResults<Order> getNewOrdersForPerformer() {
        // Performer and customer status constants are both compared against the same "status"
        // field.
        return realm.where(Order.class).equalTo("status", Order.PerformerStatus.NEW).findAllSorted("createTime", Sort.DESCENDING);
    }

    public RealmResults<Order> getActiveOrdersForPerformer() {
        // Active for a performer excludes both NEW and COMPLETED, so together with the new and
        // history queries every status falls into exactly one list.
        return realm.where(Order.class).notEqualTo("status", Order.PerformerStatus.NEW).notEqualTo("status", Order.PerformerStatus.COMPLETED).findAllSorted("createTime", Sort.DESCENDING);
    }

    public RealmResults<Order> getHistoryOrdersForPerformer() {
        return realm.where(Order.class).equalTo("status", Order.PerformerStatus.COMPLETED).findAllSorted("createTime", Sort.DESCENDING);
    }

    public void removeAllOrders() {
        // Deletes every Order in one transaction, so readers never see a half-emptied table.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(Order.class);
            }
        });
    }

    /**
     * Upserts by primary key: matching rows are overwritten, and rows missing from the list stay.
     * Call removeAllOrders first to replace the set. Nothing is caught here, so a failure reaches
     * the caller.
     */
    public void copyOrUpdateOrders(final List<Order> orderList) {

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(orderList);
            }
        });

    }

    //USERS
    public long getNoOfUsers() {
        return realm.where(User.class).count();
    }

    public User getUserById(long id) {
        // Returns null when no user has this id.
        return realm.where(User.class).equalTo("id", id).findFirst();
    }

    public RealmResults<User> getAllUsers() {
        RealmResults<User> res = realm.where(User.class).findAllSorted("login", Sort.ASCENDING);
        logger.debug(String.format("getAllUsers => read size: %d", res.size()));
        return res;
    }

    public RealmResults<User> getUsersByLogin(String login) {
        // contains matches a substring and is case-sensitive by default, so "adm" matches "admin"
        // but not "Admin".
        RealmResults<User> res = realm.where(User.class).contains("login", login).findAllSorted("login", Sort.ASCENDING);
        logger.debug(String.format("getUsersByLogin => read size: %d", res != null ? res.size() : 0));
        return res;
    }

    public User getUserByLogin(String login) {
        // Exact match, unlike the substring search in getUsersByLogin.
        return realm.where(User.class).equalTo("login", login).findFirst();
    }

    public void removeAllUsers() {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(User.class);
            }
        });
    }

    public void removeAllMessages() {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(Message.class);
            }
        });
    }

    public void copyOrUpdateUsers(final List<User> userList) {

        // A null list is logged as size 0.
        logger.debug(String.format("copyOrUpdateUsers => size: %d", userList != null ? userList.size() : 0));

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // copyToRealmOrUpdate returns the managed copies, and their count is what gets
                // logged as saved.
                List<User> res = realm.copyToRealmOrUpdate(userList);

                logger.debug(String.format("copyOrUpdateUsers => save size: %d", res != null ? res.size() : 0));
            }
        });

    }

    //UNITS
    public Unit getUnitById(long id) {
        return realm.where(Unit.class).equalTo("id", id).findFirst();
    }

    public long getNoOfUnits() {
        return realm.where(Unit.class).count();
    }

    public RealmResults<Unit> getAllUnits() {
        return realm.where(Unit.class).findAllSorted("name", Sort.ASCENDING);
    }

    public RealmResults<Unit> getUnitsByName(String name) {
        RealmResults<Unit> res = realm.where(Unit.class).contains("name", name).findAllSorted("name", Sort.ASCENDING);
        logger.debug(String.format("getUnitsByName => read size: %d", res != null ? res.size() : 0));
        return res;
    }


    /**
     * The group stores its unit ids as a JSON array string. For example, "[5,7]" becomes the query
     * id==5 OR id==7, sorted by name. An empty array skips the query and returns null, so callers
     * must handle null as well as an empty result.
     */
    public RealmResults<Unit> filterUnitsByGroup(UnitsGroup unitsGroup) {
        Long[] unitIds = gson.fromJson(unitsGroup.getUnits(), Long[].class);
        RealmResults<Unit> res = null;
        if (unitIds.length > 0) {
            RealmQuery<Unit> query = realm.where(Unit.class);
            for (int i = 0; i < unitIds.length; i++) {
                // OR only between conditions, never after the last one
                if (i > 0) {
                    query = query.or();
                }
                query = query.equalTo("id", unitIds[i]);
            }
            res = query.findAllSorted("name", Sort.ASCENDING);
            logger.debug(String.format("filterUnitsByGroup => read size: %d", res != null ? res.size() : 0));
        }
        return res;
    }

    public RealmResults<Unit> filterUnitsByGroupAndName(UnitsGroup unitsGroup, String name) {
        Long[] unitIds = gson.fromJson(unitsGroup.getUnits(), Long[].class);
        RealmResults<Unit> res = null;
        if (unitIds.length > 0) {
            RealmQuery<Unit> query = realm.where(Unit.class);
            for (int i = 0; i < unitIds.length; i++) {
                // OR only between conditions, never after the last one
                if (i > 0) {
                    query = query.or();
                }
                // Each alternative is grouped, giving (id==5 AND name contains n) OR (id==7 AND
                // name contains n). This keeps the name filter applied to every id and not only to
                // the last one.
                query = query.beginGroup().equalTo("id", unitIds[i]).contains("name", name).endGroup();
            }
            res = query.findAllSorted("name", Sort.ASCENDING);
            logger.debug(String.format("filterUnitsByGroupAndName => read size: %d", res != null ? res.size() : 0));
        }
        return res;
    }

    public RealmResults<Notification> getAllNotifications() {
        return realm.where(Notification.class).findAllSorted("time", Sort.ASCENDING);
    }

    public RealmResults<Notification> getAllNotificationsByText(String text) {
        return realm.where(Notification.class).contains("text", text).findAllSorted("time", Sort.ASCENDING);
    }

    public void copyOrUpdateNotifications(final List<Notification> notificationList) {
        try {
            // Unlike the order and user writers, an IllegalStateException here is only logged as a
            // warning. The notifications are then not saved and the caller is not told.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(notificationList);
                }
            });
        } catch (IllegalStateException ex) {
            logger.warn("copyOrUpdateNotifications => not saved", ex);
        }

    }

    public RealmResults<Message> getAllMessages() {
        return realm.where(Message.class).findAllSorted("time", Sort.ASCENDING);
    }

    public RealmResults<Unit> getAllUnitsByCreatorId(long creatorId) {
        // creatorId is matched exactly; the results are sorted by name like the other unit lists.
        return realm.where(Unit.class).equalTo("creatorId", creatorId).findAllSorted("name", Sort.ASCENDING);
    }

    public RealmResults<Unit> getAllUnitsByCreatorIdAndName(long creatorId, String name) {
        RealmResults<Unit> res = realm.where(Unit.class).equalTo("creatorId", creatorId).contains("name", name).findAllSorted("name", Sort.ASCENDING);
        logger.debug(String.format("getAllUnitsByCreatorIdAndName => read size: %d", res != null ? res.size() : 0));
        return res;
    }

    public RealmResults<Unit> getUnitsByCreatorIdAndTransportType(long creatorId, int type) {
        // "info.type" follows the info link on each unit. This is the only unit query returned
        // without sorting.
        return realm.where(Unit.class).equalTo("creatorId", creatorId).equalTo("info.type", type).findAll();
    }

    public void copyOrUpdateUnits(final List<Unit> unitList) {
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(unitList);
                }
            });
        } catch (IllegalStateException ex) {
            logger.warn("copyOrUpdateUnits => not saved", ex);
        }
    }

    public void copyOrUpdateMessages(final List<Message> messages) {
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(messages);
                }
            });
        } catch (IllegalStateException ex) {
            logger.warn("copyOrUpdateMessages => not saved", ex);
        }

    }

    public RealmResults<GeoZone> getAllGeozones() {
        return realm.where(GeoZone.class).findAllSorted("name", Sort.ASCENDING);
    }

    public void copyOrUpdateGeozones(final List<GeoZone> geoZoneList) {
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(geoZoneList);
                }
            });
        } catch (IllegalStateException ex) {
            logger.warn("copyOrUpdateGeozones => not saved", ex);
        }
    }

    public RealmResults<GeoZone> getGeozonesByName(String name) {
        RealmResults<GeoZone> res = realm.where(GeoZone.class).contains("name", name).findAllSorted("name", Sort.ASCENDING);
        logger.debug(String.format("getGeozonesByName => read size: %d", res != null ? res.size() : 0));
        return res;
    }


    public RealmResults<UnitsGroup> getAllUnitsGroups() {
        return realm.where(UnitsGroup.class).findAllSorted("name", Sort.ASCENDING);
    }

    public UnitsGroup getUnitsGroupsById(Long id) {
        return realm.where(UnitsGroup.class).equalTo("id", id).findFirst();
    }

    public RealmResults<UnitsGroup> getUnitsGroupsByName(String name) {
        return realm.where(UnitsGroup.class).contains("name", name).findAllSorted("name", Sort.ASCENDING);
    }

    public void copyOrUpdateUnitsGroups(final List<UnitsGroup> unitsGroupList) {
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(unitsGroupList);
                }
            });
        } catch (IllegalStateException ex) {
            logger.warn("copyOrUpdateUnitsGroups => not saved", ex);
        }

    }

    /**
     * Single-unit overload with the same catch-and-log behavior, and the same log text as the list
     * version.
     */
    public void copyOrUpdateUnits(final Unit unit) {
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(unit);
                }
            });
        } catch (IllegalStateException ex) {
            logger.warn("copyOrUpdateUnits => not saved", ex);
        }

    }

    public void removeAllUnitsGroups() {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(UnitsGroup.class);
            }
        });
    }

    public void removeAllUnits() {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(Unit.class);
            }
        });
    }


    public RealmResults<OrderRequest> getAllOrderRequests() {
        // Returned in storage order, without sorting.
        return realm.where(OrderRequest.class).findAll();
    }

    /**
     * Upsert with no catch, so failures propagate like the order writer.
     */
    public void copyOrUpdateOrderRequests(final List<OrderRequest> orderRequestList) {

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(orderRequestList);
            }
        });

    }

    public void removeAllOrderRequests() {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(OrderRequest.class);
            }
        });
    }

    public void addChangeListener(RealmChangeListener realmChangeListener) {
        // The listener fires when a transaction on this realm is committed, including the upserts
        // and deletes above.
        realm.addChangeListener(realmChangeListener);
    }

    public void removeChangeListener(RealmChangeListener realmChangeListener) {
        realm.removeChangeListener(realmChangeListener);
    }

    public void removeAllChangeListener() {
        realm.removeAllChangeListeners();
    }


    /**
     * deleteAll removes every object of every class in the schema in one transaction. The file and
     * the open instance remain usable afterwards.
     */
    public void drop() {
        this.realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.deleteAll();
            }
        });
    }


    /**
     * Exposes the shared instance. Closing it or writing to it directly bypasses the logging and
     * catching done here.
     */
    public Realm getRealm() {
        return realm;
    }

    /**
     * The field keeps pointing at the closed instance, so open() must be called again before the
     * storage is reused.
     */
    public void close() {
        realm.close();
    }

}

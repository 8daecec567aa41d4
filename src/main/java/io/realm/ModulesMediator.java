/*
 * Routes Realm's per-class operations (table creation and validation, field and table names,
 * instance creation, copy or update, JSON import and detached copies) to the proxy class of the
 * matching model. Each method compares the class with equals against the same fifteen model
 * classes in a fixed order. It then calls the static method or constructor of that model's proxy
 * and casts the result back with clazz.cast. A class that matches no branch ends at the exception
 * from getMissingProxyClassException. The only shared state is the immutable MODEL_CLASSES set;
 * copyOrUpdate and createDetachedCopy take the class from the object itself.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import ru.rallerel.gelios.core.model.Command;
import ru.rallerel.gelios.core.model.CustomField;
import ru.rallerel.gelios.core.model.Driver;
import ru.rallerel.gelios.core.model.Event;
import ru.rallerel.gelios.core.model.GeoZone;
import ru.rallerel.gelios.core.model.Message;
import ru.rallerel.gelios.core.model.Notification;
import ru.rallerel.gelios.core.model.Order;
import ru.rallerel.gelios.core.model.OrderRequest;
import ru.rallerel.gelios.core.model.Report;
import ru.rallerel.gelios.core.model.Sensor;
import ru.rallerel.gelios.core.model.Unit;
import ru.rallerel.gelios.core.model.UnitsGroup;
import ru.rallerel.gelios.core.model.User;
import ru.rallerel.gelios.core.model.unit.Info;

/**
 * Dispatches Realm operations for each model class to its generated RealmProxy.
 */
@RealmModule
class ModulesMediator extends RealmProxyMediator {

    /**
     * The fifteen model classes this mediator serves, added in the same order the dispatch chains
     * below test them. A new model class has to go both here and into every chain, or
     * getModelClasses and the dispatch methods will disagree about what is supported.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // Filled in a static initializer, so the set is complete before any instance method can
        // run. A HashSet keeps no insertion order, so iterating MODEL_CLASSES does not follow the
        // order of the add calls, and callers must not rely on any order.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>();
        modelClasses.add(Info.class);
        modelClasses.add(Order.class);
        modelClasses.add(Sensor.class);
        modelClasses.add(Command.class);
        modelClasses.add(GeoZone.class);
        modelClasses.add(Event.class);
        modelClasses.add(UnitsGroup.class);
        modelClasses.add(Driver.class);
        modelClasses.add(Unit.class);
        modelClasses.add(User.class);
        modelClasses.add(Message.class);
        modelClasses.add(OrderRequest.class);
        modelClasses.add(Report.class);
        modelClasses.add(Notification.class);
        modelClasses.add(CustomField.class);
        // Wrapped as unmodifiable so getModelClasses can hand out this one instance without
        // copying it; an add or remove through the wrapper throws UnsupportedOperationException.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Creates the table for one model class inside the given transaction through that model's
     * proxy initTable. Matching uses equals on the Class object, so only the exact model class is
     * accepted: a proxy class or any class not listed matches no branch and reaches the thrown
     * exception.
     */
    @Override
    public Table createTable(Class<? extends RealmModel> clazz, ImplicitTransaction transaction) {
        // Runs before any branch, so the argument goes through the base class check before any
        // proxy is called; copyOrUpdate and createDetachedCopy have no such call.
        checkClass(clazz);

        // Declared without a value. Every branch that does not throw assigns it, so Java's
        // definite-assignment rule makes the compiler reject a new branch that forgets to.
        Table table;
        // The tests run one after another, so Info is found after one comparison and CustomField
        // only after fifteen. Because the classes are distinct, reordering the branches changes
        // only how many comparisons are made, not which one matches.
        if (clazz.equals(Info.class)) {
            table = io.realm.InfoRealmProxy.initTable(transaction);
        } else if (clazz.equals(Order.class)) {
            table = io.realm.OrderRealmProxy.initTable(transaction);
        } else if (clazz.equals(Sensor.class)) {
            table = io.realm.SensorRealmProxy.initTable(transaction);
        } else if (clazz.equals(Command.class)) {
            table = io.realm.CommandRealmProxy.initTable(transaction);
        } else if (clazz.equals(GeoZone.class)) {
            table = io.realm.GeoZoneRealmProxy.initTable(transaction);
        } else if (clazz.equals(Event.class)) {
            table = io.realm.EventRealmProxy.initTable(transaction);
        } else if (clazz.equals(UnitsGroup.class)) {
            table = io.realm.UnitsGroupRealmProxy.initTable(transaction);
        } else if (clazz.equals(Driver.class)) {
            table = io.realm.DriverRealmProxy.initTable(transaction);
        } else if (clazz.equals(Unit.class)) {
            table = io.realm.UnitRealmProxy.initTable(transaction);
        } else if (clazz.equals(User.class)) {
            table = io.realm.UserRealmProxy.initTable(transaction);
        } else if (clazz.equals(Message.class)) {
            table = io.realm.MessageRealmProxy.initTable(transaction);
        } else if (clazz.equals(OrderRequest.class)) {
            table = io.realm.OrderRequestRealmProxy.initTable(transaction);
        } else if (clazz.equals(Report.class)) {
            table = io.realm.ReportRealmProxy.initTable(transaction);
        } else if (clazz.equals(Notification.class)) {
            table = io.realm.NotificationRealmProxy.initTable(transaction);
        } else if (clazz.equals(CustomField.class)) {
            table = io.realm.CustomFieldRealmProxy.initTable(transaction);
        } else {
            // The result of getMissingProxyClassException is thrown here, so the method ends
            // without a return value for an unmatched class. This throw is also what lets the
            // compiler accept that table is assigned on every path reaching the return.
            throw getMissingProxyClassException(clazz);
        }
        return table;
    }

    /**
     * Has the matching proxy check the table for its class within the transaction and returns the
     * ColumnInfo it produces. ColumnInfo is also the argument type that newInstance passes to each
     * proxy constructor. Unmatched classes end at the thrown exception, as in createTable.
     */
    @Override
    public ColumnInfo validateTable(Class<? extends RealmModel> clazz, ImplicitTransaction transaction) {
        checkClass(clazz);

        ColumnInfo columnInfo;
        if (clazz.equals(Info.class)) {
            columnInfo = io.realm.InfoRealmProxy.validateTable(transaction);
        } else if (clazz.equals(Order.class)) {
            columnInfo = io.realm.OrderRealmProxy.validateTable(transaction);
        } else if (clazz.equals(Sensor.class)) {
            columnInfo = io.realm.SensorRealmProxy.validateTable(transaction);
        } else if (clazz.equals(Command.class)) {
            columnInfo = io.realm.CommandRealmProxy.validateTable(transaction);
        } else if (clazz.equals(GeoZone.class)) {
            columnInfo = io.realm.GeoZoneRealmProxy.validateTable(transaction);
        } else if (clazz.equals(Event.class)) {
            columnInfo = io.realm.EventRealmProxy.validateTable(transaction);
        } else if (clazz.equals(UnitsGroup.class)) {
            columnInfo = io.realm.UnitsGroupRealmProxy.validateTable(transaction);
        } else if (clazz.equals(Driver.class)) {
            columnInfo = io.realm.DriverRealmProxy.validateTable(transaction);
        } else if (clazz.equals(Unit.class)) {
            columnInfo = io.realm.UnitRealmProxy.validateTable(transaction);
        } else if (clazz.equals(User.class)) {
            columnInfo = io.realm.UserRealmProxy.validateTable(transaction);
        } else if (clazz.equals(Message.class)) {
            columnInfo = io.realm.MessageRealmProxy.validateTable(transaction);
        } else if (clazz.equals(OrderRequest.class)) {
            columnInfo = io.realm.OrderRequestRealmProxy.validateTable(transaction);
        } else if (clazz.equals(Report.class)) {
            columnInfo = io.realm.ReportRealmProxy.validateTable(transaction);
        } else if (clazz.equals(Notification.class)) {
            columnInfo = io.realm.NotificationRealmProxy.validateTable(transaction);
        } else if (clazz.equals(CustomField.class)) {
            columnInfo = io.realm.CustomFieldRealmProxy.validateTable(transaction);
        } else {
            throw getMissingProxyClassException(clazz);
        }
        // Whatever the proxy returned is passed on unchanged; nothing here checks it for null.
        return columnInfo;
    }

    /**
     * Returns the field-name list produced by the matching proxy. This method adds no copy or
     * wrapper of its own, so the caller gets exactly the list the proxy handed back.
     */
    @Override
    public List<String> getFieldNames(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        List<String> fieldNames;
        if (clazz.equals(Info.class)) {
            fieldNames = io.realm.InfoRealmProxy.getFieldNames();
        } else if (clazz.equals(Order.class)) {
            fieldNames = io.realm.OrderRealmProxy.getFieldNames();
        } else if (clazz.equals(Sensor.class)) {
            fieldNames = io.realm.SensorRealmProxy.getFieldNames();
        } else if (clazz.equals(Command.class)) {
            fieldNames = io.realm.CommandRealmProxy.getFieldNames();
        } else if (clazz.equals(GeoZone.class)) {
            fieldNames = io.realm.GeoZoneRealmProxy.getFieldNames();
        } else if (clazz.equals(Event.class)) {
            fieldNames = io.realm.EventRealmProxy.getFieldNames();
        } else if (clazz.equals(UnitsGroup.class)) {
            fieldNames = io.realm.UnitsGroupRealmProxy.getFieldNames();
        } else if (clazz.equals(Driver.class)) {
            fieldNames = io.realm.DriverRealmProxy.getFieldNames();
        } else if (clazz.equals(Unit.class)) {
            fieldNames = io.realm.UnitRealmProxy.getFieldNames();
        } else if (clazz.equals(User.class)) {
            fieldNames = io.realm.UserRealmProxy.getFieldNames();
        } else if (clazz.equals(Message.class)) {
            fieldNames = io.realm.MessageRealmProxy.getFieldNames();
        } else if (clazz.equals(OrderRequest.class)) {
            fieldNames = io.realm.OrderRequestRealmProxy.getFieldNames();
        } else if (clazz.equals(Report.class)) {
            fieldNames = io.realm.ReportRealmProxy.getFieldNames();
        } else if (clazz.equals(Notification.class)) {
            fieldNames = io.realm.NotificationRealmProxy.getFieldNames();
        } else if (clazz.equals(CustomField.class)) {
            fieldNames = io.realm.CustomFieldRealmProxy.getFieldNames();
        } else {
            throw getMissingProxyClassException(clazz);
        }
        return fieldNames;
    }

    /**
     * Gives the table name the proxy reports for a model class. Like the other lookups, it needs
     * the model class itself: passing UnitRealmProxy.class instead of Unit.class matches no branch
     * here.
     */
    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        String tableName;
        if (clazz.equals(Info.class)) {
            tableName = io.realm.InfoRealmProxy.getTableName();
        } else if (clazz.equals(Order.class)) {
            tableName = io.realm.OrderRealmProxy.getTableName();
        } else if (clazz.equals(Sensor.class)) {
            tableName = io.realm.SensorRealmProxy.getTableName();
        } else if (clazz.equals(Command.class)) {
            tableName = io.realm.CommandRealmProxy.getTableName();
        } else if (clazz.equals(GeoZone.class)) {
            tableName = io.realm.GeoZoneRealmProxy.getTableName();
        } else if (clazz.equals(Event.class)) {
            tableName = io.realm.EventRealmProxy.getTableName();
        } else if (clazz.equals(UnitsGroup.class)) {
            tableName = io.realm.UnitsGroupRealmProxy.getTableName();
        } else if (clazz.equals(Driver.class)) {
            tableName = io.realm.DriverRealmProxy.getTableName();
        } else if (clazz.equals(Unit.class)) {
            tableName = io.realm.UnitRealmProxy.getTableName();
        } else if (clazz.equals(User.class)) {
            tableName = io.realm.UserRealmProxy.getTableName();
        } else if (clazz.equals(Message.class)) {
            tableName = io.realm.MessageRealmProxy.getTableName();
        } else if (clazz.equals(OrderRequest.class)) {
            tableName = io.realm.OrderRequestRealmProxy.getTableName();
        } else if (clazz.equals(Report.class)) {
            tableName = io.realm.ReportRealmProxy.getTableName();
        } else if (clazz.equals(Notification.class)) {
            tableName = io.realm.NotificationRealmProxy.getTableName();
        } else if (clazz.equals(CustomField.class)) {
            tableName = io.realm.CustomFieldRealmProxy.getTableName();
        } else {
            throw getMissingProxyClassException(clazz);
        }
        return tableName;
    }

    /**
     * Builds a new proxy object for the class, handing the caller's ColumnInfo to the proxy
     * constructor. clazz.cast checks at run time that the new object is an instance of E and
     * throws ClassCastException if not. For Order.class, the Order branch builds an
     * OrderRealmProxy and returns it typed as Order.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, ColumnInfo columnInfo) {
        checkClass(clazz);

        E obj;
        if (clazz.equals(Info.class)) {
            // clazz is Info.class in this branch, so the cast succeeds only if the proxy object is
            // an Info.
            obj = clazz.cast(new InfoRealmProxy(columnInfo));
        } else if (clazz.equals(Order.class)) {
            obj = clazz.cast(new OrderRealmProxy(columnInfo));
        } else if (clazz.equals(Sensor.class)) {
            obj = clazz.cast(new SensorRealmProxy(columnInfo));
        } else if (clazz.equals(Command.class)) {
            obj = clazz.cast(new CommandRealmProxy(columnInfo));
        } else if (clazz.equals(GeoZone.class)) {
            obj = clazz.cast(new GeoZoneRealmProxy(columnInfo));
        } else if (clazz.equals(Event.class)) {
            obj = clazz.cast(new EventRealmProxy(columnInfo));
        } else if (clazz.equals(UnitsGroup.class)) {
            obj = clazz.cast(new UnitsGroupRealmProxy(columnInfo));
        } else if (clazz.equals(Driver.class)) {
            obj = clazz.cast(new DriverRealmProxy(columnInfo));
        } else if (clazz.equals(Unit.class)) {
            obj = clazz.cast(new UnitRealmProxy(columnInfo));
        } else if (clazz.equals(User.class)) {
            obj = clazz.cast(new UserRealmProxy(columnInfo));
        } else if (clazz.equals(Message.class)) {
            obj = clazz.cast(new MessageRealmProxy(columnInfo));
        } else if (clazz.equals(OrderRequest.class)) {
            obj = clazz.cast(new OrderRequestRealmProxy(columnInfo));
        } else if (clazz.equals(Report.class)) {
            obj = clazz.cast(new ReportRealmProxy(columnInfo));
        } else if (clazz.equals(Notification.class)) {
            obj = clazz.cast(new NotificationRealmProxy(columnInfo));
        } else if (clazz.equals(CustomField.class)) {
            obj = clazz.cast(new CustomFieldRealmProxy(columnInfo));
        } else {
            throw getMissingProxyClassException(clazz);
        }
        return obj;
    }

    /**
     * Returns the shared unmodifiable set itself, so every call yields the same instance.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies an object into the realm or updates a stored one, choosing the proxy from the
     * object's own class instead of a class argument. The update flag and cache go to the proxy
     * unchanged. A null obj fails at obj.getClass() with NullPointerException before any branch is
     * tried.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (obj instanceof RealmObjectProxy) ? (Class<E>) obj.getClass().getSuperclass() : (Class<E>) obj.getClass();

        // For an OrderRealmProxy instance, the instanceof test is true, getSuperclass gives
        // Order.class, and the Order branch runs. An Order that is not a proxy skips that step,
        // getClass gives Order.class directly, and the same branch is taken.
        if (clazz.equals(Info.class)) {
            // The (Info) cast holds because obj's class, or its superclass, was just shown to
            // equal Info.class.
            return clazz.cast(InfoRealmProxy.copyOrUpdate(realm, (Info) obj, update, cache));
        } else if (clazz.equals(Order.class)) {
            return clazz.cast(OrderRealmProxy.copyOrUpdate(realm, (Order) obj, update, cache));
        } else if (clazz.equals(Sensor.class)) {
            return clazz.cast(SensorRealmProxy.copyOrUpdate(realm, (Sensor) obj, update, cache));
        } else if (clazz.equals(Command.class)) {
            return clazz.cast(CommandRealmProxy.copyOrUpdate(realm, (Command) obj, update, cache));
        } else if (clazz.equals(GeoZone.class)) {
            return clazz.cast(GeoZoneRealmProxy.copyOrUpdate(realm, (GeoZone) obj, update, cache));
        } else if (clazz.equals(Event.class)) {
            return clazz.cast(EventRealmProxy.copyOrUpdate(realm, (Event) obj, update, cache));
        } else if (clazz.equals(UnitsGroup.class)) {
            return clazz.cast(UnitsGroupRealmProxy.copyOrUpdate(realm, (UnitsGroup) obj, update, cache));
        } else if (clazz.equals(Driver.class)) {
            return clazz.cast(DriverRealmProxy.copyOrUpdate(realm, (Driver) obj, update, cache));
        } else if (clazz.equals(Unit.class)) {
            return clazz.cast(UnitRealmProxy.copyOrUpdate(realm, (Unit) obj, update, cache));
        } else if (clazz.equals(User.class)) {
            return clazz.cast(UserRealmProxy.copyOrUpdate(realm, (User) obj, update, cache));
        } else if (clazz.equals(Message.class)) {
            return clazz.cast(MessageRealmProxy.copyOrUpdate(realm, (Message) obj, update, cache));
        } else if (clazz.equals(OrderRequest.class)) {
            return clazz.cast(OrderRequestRealmProxy.copyOrUpdate(realm, (OrderRequest) obj, update, cache));
        } else if (clazz.equals(Report.class)) {
            return clazz.cast(ReportRealmProxy.copyOrUpdate(realm, (Report) obj, update, cache));
        } else if (clazz.equals(Notification.class)) {
            return clazz.cast(NotificationRealmProxy.copyOrUpdate(realm, (Notification) obj, update, cache));
        } else if (clazz.equals(CustomField.class)) {
            return clazz.cast(CustomFieldRealmProxy.copyOrUpdate(realm, (CustomField) obj, update, cache));
        } else {
            // This method has no checkClass call at the start, so an unmatched class comes
            // straight here and this thrown exception is the only rejection it gets.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates or updates one object from a JSONObject through the matching proxy, passing json and
     * update unchanged. A JSONException from the proxy is not caught here and reaches the caller.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        checkClass(clazz);

        if (clazz.equals(Info.class)) {
            return clazz.cast(InfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Order.class)) {
            return clazz.cast(OrderRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Sensor.class)) {
            return clazz.cast(SensorRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Command.class)) {
            return clazz.cast(CommandRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GeoZone.class)) {
            return clazz.cast(GeoZoneRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Event.class)) {
            return clazz.cast(EventRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UnitsGroup.class)) {
            return clazz.cast(UnitsGroupRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Driver.class)) {
            return clazz.cast(DriverRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Unit.class)) {
            return clazz.cast(UnitRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(User.class)) {
            return clazz.cast(UserRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Message.class)) {
            return clazz.cast(MessageRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(OrderRequest.class)) {
            return clazz.cast(OrderRequestRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Report.class)) {
            return clazz.cast(ReportRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Notification.class)) {
            return clazz.cast(NotificationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CustomField.class)) {
            return clazz.cast(CustomFieldRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates one object by reading from an Android JsonReader through the matching proxy. This
     * path takes no update flag, and an IOException from reading is not caught and reaches the
     * caller.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        checkClass(clazz);

        if (clazz.equals(Info.class)) {
            return clazz.cast(InfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Order.class)) {
            return clazz.cast(OrderRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Sensor.class)) {
            return clazz.cast(SensorRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Command.class)) {
            return clazz.cast(CommandRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GeoZone.class)) {
            return clazz.cast(GeoZoneRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Event.class)) {
            return clazz.cast(EventRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(UnitsGroup.class)) {
            return clazz.cast(UnitsGroupRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Driver.class)) {
            return clazz.cast(DriverRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Unit.class)) {
            return clazz.cast(UnitRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(User.class)) {
            return clazz.cast(UserRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Message.class)) {
            return clazz.cast(MessageRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(OrderRequest.class)) {
            return clazz.cast(OrderRequestRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Report.class)) {
            return clazz.cast(ReportRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Notification.class)) {
            return clazz.cast(NotificationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CustomField.class)) {
            return clazz.cast(CustomFieldRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Makes a detached copy of a realm object through its proxy, bounded by maxDepth, and passes
     * the caller's cache to the proxy. The class is always taken from getSuperclass, so the
     * argument is expected to be a proxy instance.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because realmObject is a generated RealmProxy
        // whose superclass is the model type
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // For an InfoRealmProxy, the superclass is Info.class and this branch runs. Every branch
        // passes 0 as the starting depth and forwards the caller's maxDepth unchanged, so the copy
        // starts at the object given.
        if (clazz.equals(Info.class)) {
            // The (Info) cast holds because realmObject's superclass equals Info.class, which
            // makes realmObject an Info.
            return clazz.cast(InfoRealmProxy.createDetachedCopy((Info) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Order.class)) {
            return clazz.cast(OrderRealmProxy.createDetachedCopy((Order) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Sensor.class)) {
            return clazz.cast(SensorRealmProxy.createDetachedCopy((Sensor) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Command.class)) {
            return clazz.cast(CommandRealmProxy.createDetachedCopy((Command) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GeoZone.class)) {
            return clazz.cast(GeoZoneRealmProxy.createDetachedCopy((GeoZone) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Event.class)) {
            return clazz.cast(EventRealmProxy.createDetachedCopy((Event) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UnitsGroup.class)) {
            return clazz.cast(UnitsGroupRealmProxy.createDetachedCopy((UnitsGroup) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Driver.class)) {
            return clazz.cast(DriverRealmProxy.createDetachedCopy((Driver) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Unit.class)) {
            return clazz.cast(UnitRealmProxy.createDetachedCopy((Unit) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(User.class)) {
            return clazz.cast(UserRealmProxy.createDetachedCopy((User) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Message.class)) {
            return clazz.cast(MessageRealmProxy.createDetachedCopy((Message) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(OrderRequest.class)) {
            return clazz.cast(OrderRequestRealmProxy.createDetachedCopy((OrderRequest) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Report.class)) {
            return clazz.cast(ReportRealmProxy.createDetachedCopy((Report) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Notification.class)) {
            return clazz.cast(NotificationRealmProxy.createDetachedCopy((Notification) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CustomField.class)) {
            return clazz.cast(CustomFieldRealmProxy.createDetachedCopy((CustomField) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reports a constant true to the base class; no argument or state changes the answer.
     */
    @Override
    public boolean transformerApplied() {
        // Fixed value: no field or parameter is consulted.
        return true;
    }
}

/*
 * Binds the Unit model to one row of the class_Unit table in a Realm database. Each accessor first
 * checks that the Realm is still usable, then reads or writes the row column whose index
 * UnitColumnInfo resolved once from the schema. Static helpers build or fill managed rows from
 * three sources: JSON objects, streamed JSON, or another Unit, where copyOrUpdate picks update or
 * copy by primary key. createDetachedCopy goes the other way, turning a managed row into a plain
 * Unit down to a chosen depth. Linked Sensor, Message, CustomField and Info objects are passed to
 * their own proxies, which share one identity cache per call. initTable creates the 15-column
 * table, and validateTable checks that an existing file matches that layout before any column
 * index is used.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.rallerel.gelios.core.model.CustomField;
import ru.rallerel.gelios.core.model.Message;
import ru.rallerel.gelios.core.model.Sensor;
import ru.rallerel.gelios.core.model.Unit;
import ru.rallerel.gelios.core.model.unit.Info;

public class UnitRealmProxy extends ru.rallerel.gelios.core.model.Unit
    implements RealmObjectProxy, UnitRealmProxyInterface {

    /**
     * Resolves each field's column position by name once, so the accessors can address cells by a
     * plain long index instead of searching by name on every call. For each of the 15 fields it
     * passes the file path, the table and the class name to getValidColumnIndex.
     */
    static final class UnitColumnInfo extends ColumnInfo {

        /**
         * Column positions in class_Unit, fixed for the life of this object. They are only
         * meaningful for the table they were read from, which is why validateTable builds this
         * object from the exact table it then inspects.
         */
        public final long idIndex;
        public final long creatorIdIndex;
        public final long nameIndex;
        public final long hardwareTypeIndex;
        public final long hardwareIdIndex;
        public final long phoneIndex;
        public final long secondPhoneIndex;
        public final long isFreeIndex;
        public final long maxPermissibleSpeedIndex;
        public final long typeIndex;
        public final long sensorsIndex;
        public final long lastMessageIndex;
        public final long customFieldsIndex;
        public final long iconUrlIndex;
        public final long infoIndex;

        UnitColumnInfo(String path, Table table) {
            // Sized for the 15 fields. Alongside the typed fields, the same name-to-index pairs
            // are collected here and handed to the ColumnInfo base class.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(15);
            this.idIndex = getValidColumnIndex(path, table, "Unit", "id");
            indicesMap.put("id", this.idIndex);
            this.creatorIdIndex = getValidColumnIndex(path, table, "Unit", "creatorId");
            indicesMap.put("creatorId", this.creatorIdIndex);
            this.nameIndex = getValidColumnIndex(path, table, "Unit", "name");
            indicesMap.put("name", this.nameIndex);
            this.hardwareTypeIndex = getValidColumnIndex(path, table, "Unit", "hardwareType");
            indicesMap.put("hardwareType", this.hardwareTypeIndex);
            this.hardwareIdIndex = getValidColumnIndex(path, table, "Unit", "hardwareId");
            indicesMap.put("hardwareId", this.hardwareIdIndex);
            this.phoneIndex = getValidColumnIndex(path, table, "Unit", "phone");
            indicesMap.put("phone", this.phoneIndex);
            this.secondPhoneIndex = getValidColumnIndex(path, table, "Unit", "secondPhone");
            indicesMap.put("secondPhone", this.secondPhoneIndex);
            this.isFreeIndex = getValidColumnIndex(path, table, "Unit", "isFree");
            indicesMap.put("isFree", this.isFreeIndex);
            this.maxPermissibleSpeedIndex = getValidColumnIndex(path, table, "Unit", "maxPermissibleSpeed");
            indicesMap.put("maxPermissibleSpeed", this.maxPermissibleSpeedIndex);
            this.typeIndex = getValidColumnIndex(path, table, "Unit", "type");
            indicesMap.put("type", this.typeIndex);
            this.sensorsIndex = getValidColumnIndex(path, table, "Unit", "sensors");
            indicesMap.put("sensors", this.sensorsIndex);
            this.lastMessageIndex = getValidColumnIndex(path, table, "Unit", "lastMessage");
            indicesMap.put("lastMessage", this.lastMessageIndex);
            this.customFieldsIndex = getValidColumnIndex(path, table, "Unit", "customFields");
            indicesMap.put("customFields", this.customFieldsIndex);
            this.iconUrlIndex = getValidColumnIndex(path, table, "Unit", "iconUrl");
            indicesMap.put("iconUrl", this.iconUrlIndex);
            this.infoIndex = getValidColumnIndex(path, table, "Unit", "info");
            indicesMap.put("info", this.infoIndex);

            // Runs after all 15 lookups, so the base class receives the complete name-to-index map
            // in one call.
            setIndicesMap(indicesMap);
        }

    }
    /**
     * Column indices shared by every proxy of this table. The constructor casts the ColumnInfo it
     * is given, so handing it the ColumnInfo of another class fails there with a
     * ClassCastException.
     */
    private final UnitColumnInfo columnInfo;
    /**
     * Holds the Realm and row this proxy reads from. The helpers below fill both through
     * setRealm$realm and setRow$realm after construction, and equals and hashCode read both.
     */
    private final ProxyState<ru.rallerel.gelios.core.model.Unit> proxyState;
    /**
     * Lazily built wrapper around the sensors link list, kept so that repeated realmGet$sensors
     * calls return the same RealmList object instead of wrapping the LinkView again.
     */
    private RealmList<Sensor> sensorsRealmList;
    /**
     * Same lazy cache as sensorsRealmList, for the customFields link list.
     */
    private RealmList<CustomField> customFieldsRealmList;

    /**
     * Names of the 15 persisted fields, in the same order in which initTable adds the columns. The
     * list is made unmodifiable so that callers of getFieldNames cannot alter the shared static
     * list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("creatorId");
        fieldNames.add("name");
        fieldNames.add("hardwareType");
        fieldNames.add("hardwareId");
        fieldNames.add("phone");
        fieldNames.add("secondPhone");
        fieldNames.add("isFree");
        fieldNames.add("maxPermissibleSpeed");
        fieldNames.add("type");
        fieldNames.add("sensors");
        fieldNames.add("lastMessage");
        fieldNames.add("customFields");
        fieldNames.add("iconUrl");
        fieldNames.add("info");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Receives the ColumnInfo for Unit, which the static helpers get from
     * realm.schema.getColumnInfo(Unit.class). No row is known yet, so none of the accessors may
     * run until the ProxyState has been given a Realm and a row.
     */
    UnitRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (UnitColumnInfo) columnInfo;
        this.proxyState = new ProxyState<ru.rallerel.gelios.core.model.Unit>(ru.rallerel.gelios.core.model.Unit.class, this);
    }

    @SuppressWarnings("cast")
    public long realmGet$id() {
        // Every accessor in this class calls checkIfValid first, so a Realm that is no longer
        // usable is rejected before any row is touched.
        proxyState.getRealm$realm().checkIfValid();
        long realmGetter$id;
        // id lives in an INTEGER column, and a long field comes back from getLong unchanged.
        realmGetter$id = (long)(long) proxyState.getRow$realm().getLong(this.columnInfo.idIndex);
        return (long)realmGetter$id;


    }

    /**
     * Used by copy and by the JSON loaders to fill in the primary key. id is a non-nullable
     * integer column, so unlike the String setters there is no null branch here.
     */
    public void realmSet$id(long value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(this.columnInfo.idIndex, (long) value);
        }


    @SuppressWarnings("cast")

    public long realmGet$creatorId() {
        proxyState.getRealm$realm().checkIfValid();
        long realmGetter$creatorId;
        realmGetter$creatorId = (long)(long) proxyState.getRow$realm().getLong(this.columnInfo.creatorIdIndex);
        return (long)realmGetter$creatorId;


    }

    /**
     * creatorId is a non-nullable INTEGER column like id, so the primitive long maps straight onto
     * setLong.
     */
    public void realmSet$creatorId(long value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(this.columnInfo.creatorIdIndex, (long) value);
        }


    @SuppressWarnings("cast")

    public String realmGet$name() {
        proxyState.getRealm$realm().checkIfValid();
        String realmGetter$name;
        // Returns null when the nullable string cell holds null. initTable creates name, like
        // every String column here, with nullability set to true.
        realmGetter$name = (java.lang.String)proxyState.getRow$realm().getString(this.columnInfo.nameIndex);
        return (String)realmGetter$name;


    }

    /**
     * A null value clears the cell with setNull instead of being passed to setString. The early
     * return keeps the two writes mutually exclusive. Every String setter below follows this same
     * pattern.
     */
    public void realmSet$name(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(this.columnInfo.nameIndex);
            return;
        }
        proxyState.getRow$realm().setString(this.columnInfo.nameIndex, (String) value);
    }


    @SuppressWarnings("cast")

    public String realmGet$hardwareType() {
        proxyState.getRealm$realm().checkIfValid();
        String realmGetter$hardwareType;
        realmGetter$hardwareType = (java.lang.String)proxyState.getRow$realm().getString(this.columnInfo.hardwareTypeIndex);
        return (String)realmGetter$hardwareType;


    }

    /**
     * Same null handling as realmSet$name: null clears the cell, and any other string is stored as
     * given.
     */
    public void realmSet$hardwareType(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(this.columnInfo.hardwareTypeIndex);
            return;
        }
        proxyState.getRow$realm().setString(this.columnInfo.hardwareTypeIndex, (String) value);
    }


    @SuppressWarnings("cast")

    public String realmGet$hardwareId() {
        proxyState.getRealm$realm().checkIfValid();
        String realmGetter$hardwareId;
        realmGetter$hardwareId = (java.lang.String)proxyState.getRow$realm().getString(this.columnInfo.hardwareIdIndex);
        return (String)realmGetter$hardwareId;


    }

    public void realmSet$hardwareId(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(this.columnInfo.hardwareIdIndex);
            return;
        }
        proxyState.getRow$realm().setString(this.columnInfo.hardwareIdIndex, (String) value);
    }


    @SuppressWarnings("cast")

    public String realmGet$phone() {
        proxyState.getRealm$realm().checkIfValid();
        String realmGetter$phone;
        realmGetter$phone = (java.lang.String)proxyState.getRow$realm().getString(this.columnInfo.phoneIndex);
        return (String)realmGetter$phone;


    }

    /**
     * Same null handling as realmSet$name, applied to the phone column.
     */
    public void realmSet$phone(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(this.columnInfo.phoneIndex);
            return;
        }
        proxyState.getRow$realm().setString(this.columnInfo.phoneIndex, (String) value);
    }


    @SuppressWarnings("cast")

    public String realmGet$secondPhone() {
        proxyState.getRealm$realm().checkIfValid();
        String realmGetter$secondPhone;
        realmGetter$secondPhone = (java.lang.String)proxyState.getRow$realm().getString(this.columnInfo.secondPhoneIndex);
        return (String)realmGetter$secondPhone;


    }

    /**
     * Same null handling as realmSet$name, applied to the secondPhone column.
     */
    public void realmSet$secondPhone(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(this.columnInfo.secondPhoneIndex);
            return;
        }
        proxyState.getRow$realm().setString(this.columnInfo.secondPhoneIndex, (String) value);
    }


    @SuppressWarnings("cast")

    public int realmGet$isFree() {
        proxyState.getRealm$realm().checkIfValid();
        int realmGetter$isFree;
        // The INTEGER column holds 64 bits, and the value is narrowed to int here. A value written
        // through realmSet$isFree always fits, because it was widened from an int: for example, 1
        // is stored as 1L and read back as 1.
        realmGetter$isFree = (int)(long) proxyState.getRow$realm().getLong(this.columnInfo.isFreeIndex);
        return (int)realmGetter$isFree;


    }

    /**
     * Widens the int to long for storage. For example, -1 is stored as -1L and narrows back to -1
     * on read.
     */
    public void realmSet$isFree(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(this.columnInfo.isFreeIndex, (long) value);
        }


    @SuppressWarnings("cast")

    public int realmGet$maxPermissibleSpeed() {
        proxyState.getRealm$realm().checkIfValid();
        int realmGetter$maxPermissibleSpeed;
        // Same narrowing from the 64-bit column to int as for isFree.
        realmGetter$maxPermissibleSpeed = (int)(long) proxyState.getRow$realm().getLong(this.columnInfo.maxPermissibleSpeedIndex);
        return (int)realmGetter$maxPermissibleSpeed;


    }

    /**
     * Widens to long for the INTEGER column. The column is non-nullable, so the primitive int
     * always has a value to store.
     */
    public void realmSet$maxPermissibleSpeed(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(this.columnInfo.maxPermissibleSpeedIndex, (long) value);
        }


    @SuppressWarnings("cast")

    public String realmGet$type() {
        proxyState.getRealm$realm().checkIfValid();
        String realmGetter$type;
        realmGetter$type = (java.lang.String)proxyState.getRow$realm().getString(this.columnInfo.typeIndex);
        return (String)realmGetter$type;


    }

    /**
     * Same null handling as realmSet$name, applied to the type column.
     */
    public void realmSet$type(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(this.columnInfo.typeIndex);
            return;
        }
        proxyState.getRow$realm().setString(this.columnInfo.typeIndex, (String) value);
    }


    @SuppressWarnings("cast")

    public RealmList<Sensor> realmGet$sensors() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (sensorsRealmList != null) {
            return sensorsRealmList;
        }

        // create RealmList if not exist
        LinkView linkView = proxyState.getRow$realm().getLinkList(this.columnInfo.sensorsIndex);
        // The RealmList wraps the live LinkView, so adds and removals made through it go straight
        // into the row's link list. It is cached in sensorsRealmList for later calls.
        sensorsRealmList = new RealmList<Sensor>(Sensor.class, linkView, proxyState.getRealm$realm());

        return sensorsRealmList;


    }

    /**
     * Replaces the whole link list. Existing links are cleared first, so passing null or an empty
     * list leaves the unit with no sensors. Elements are checked one at a time as they are linked,
     * so if a later element fails a check, the earlier ones are already linked and the old links
     * are already gone.
     */
    public void realmSet$sensors(RealmList<Sensor> value) {
        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(this.columnInfo.sensorsIndex);
        links.clear();
        if (value == null) {
            return;
        }
        for (RealmModel linkedObject : value) {
            if (!(RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // Compares Realm instances by identity rather than by path, so an object that belongs
            // to any other Realm instance is rejected.
            if (((RealmObjectProxy)linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // A link stores only the target's row index, so each Sensor must already be a row in
            // this Realm's Sensor table.
            links.add(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }


    @SuppressWarnings("cast")

    public Message realmGet$lastMessage() {
        proxyState.getRealm$realm().checkIfValid();
        Message realmGetter$lastMessage;
        // An empty link reads as null. Otherwise the Realm turns the linked row index into a
        // Message object, and a new one is built on every call, because nothing is cached here as
        // it is for the two lists.
        if (proxyState.getRow$realm().isNullLink(this.columnInfo.lastMessageIndex)) {
            return null;
        }
        realmGetter$lastMessage = proxyState.getRealm$realm().get(Message.class, proxyState.getRow$realm().getLink(this.columnInfo.lastMessageIndex));
        return realmGetter$lastMessage;


    }

    /**
     * null unlinks the Message, leaving the target row itself in its table. A non-null value must
     * be a managed object of this same Realm.
     */
    public void realmSet$lastMessage(Message value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(this.columnInfo.lastMessageIndex);
        } else {
            boolean isValid = RealmObject.isValid(value);
            if (!isValid) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            if (((RealmObjectProxy)value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            // Stores the Message's row index in the link column. The two checks above ensure that
            // the index is taken from a valid object belonging to this same Realm instance.
            proxyState.getRow$realm().setLink(this.columnInfo.lastMessageIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }


    @SuppressWarnings("cast")

    public RealmList<CustomField> realmGet$customFields() {
        // Same caching as realmGet$sensors: the first call wraps the LinkView, and later calls
        // return the same RealmList.
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (customFieldsRealmList != null) {
            return customFieldsRealmList;
        }

        // create RealmList if not exist
        LinkView linkView = proxyState.getRow$realm().getLinkList(this.columnInfo.customFieldsIndex);
        // Wraps the live link list for CustomField rows and keeps it in customFieldsRealmList.
        customFieldsRealmList = new RealmList<CustomField>(CustomField.class, linkView, proxyState.getRealm$realm());

        return customFieldsRealmList;


    }

    /**
     * Same replace-all rule as realmSet$sensors. Links are cleared first, null leaves the list
     * empty, and each element must be a valid managed object of this Realm instance.
     */
    public void realmSet$customFields(RealmList<CustomField> value) {
        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(this.columnInfo.customFieldsIndex);
        links.clear();
        if (value == null) {
            return;
        }
        for (RealmModel linkedObject : value) {
            if (!(RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy)linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Adds the CustomField's row index to the link list, in the order the elements come
            // from value.
            links.add(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }


    @SuppressWarnings("cast")

    public String realmGet$iconUrl() {
        proxyState.getRealm$realm().checkIfValid();
        String realmGetter$iconUrl;
        // Same nullable string read as name.
        realmGetter$iconUrl = (java.lang.String)proxyState.getRow$realm().getString(this.columnInfo.iconUrlIndex);
        return (String)realmGetter$iconUrl;


    }

    /**
     * Same null handling as realmSet$name, applied to the iconUrl column.
     */
    public void realmSet$iconUrl(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(this.columnInfo.iconUrlIndex);
            return;
        }
        proxyState.getRow$realm().setString(this.columnInfo.iconUrlIndex, (String) value);
    }


    @SuppressWarnings("cast")

    public Info realmGet$info() {
        proxyState.getRealm$realm().checkIfValid();
        Info realmGetter$info;
        // Same shape as realmGet$lastMessage, with the link resolved through the Info table. An
        // empty link gives null.
        if (proxyState.getRow$realm().isNullLink(this.columnInfo.infoIndex)) {
            return null;
        }
        realmGetter$info = proxyState.getRealm$realm().get(Info.class, proxyState.getRow$realm().getLink(this.columnInfo.infoIndex));
        return realmGetter$info;


    }

    /**
     * Same rules as realmSet$lastMessage. null unlinks, and a non-null Info must be valid and
     * belong to this same Realm instance.
     */
    public void realmSet$info(Info value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(this.columnInfo.infoIndex);
        } else {
            boolean isValid = RealmObject.isValid(value);
            if (!isValid) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            if (((RealmObjectProxy)value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            proxyState.getRow$realm().setLink(this.columnInfo.infoIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }


    /**
     * With update set, looks up an existing row by the JSON id in the primary key column and wraps
     * it in a new proxy. If no row matches, or update is false, a new row keyed by the JSON id is
     * created. Then every key present in the JSON is written, while absent keys leave the row as
     * it is. JSON null clears a nullable String, unlinks an object or empties a list, but throws
     * for id, creatorId, isFree and maxPermissibleSpeed.
     */
    public static Unit createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        ru.rallerel.gelios.core.model.Unit obj = null;
        if (update) {
            final Table table = realm.getTable(ru.rallerel.gelios.core.model.Unit.class);
            final long pkColumnIndex = table.getPrimaryKey();
            // -1 stands for "not found". It is the initial value when id is absent or null, and it
            // is compared against the result of findFirstLong.
            long rowIndex = -1L;
            if (!json.isNull("id")) {
                // Example: for {"id": 42} with update true, this searches the primary key column
                // for 42. A match at row 7 makes obj a proxy over row 7; with no match, rowIndex
                // stays -1 and a new row is created further down.
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
            }
            if (rowIndex != -1L) {
                // The new proxy is attached to the Realm and to the matched row by hand. obj needs
                // both before any of the field writes below.
                obj = new UnitRealmProxy(realm.schema.getColumnInfo(ru.rallerel.gelios.core.model.Unit.class));
                ((RealmObjectProxy) obj).realmGet$proxyState().setRealm$realm(realm);
                ((RealmObjectProxy) obj).realmGet$proxyState().setRow$realm(table.getUncheckedRow(rowIndex));
            }
        }
        // Reached when update is false or when no row matched. The JSON id is passed to
        // createObject so the row is created already keyed, and the overload without a key is used
        // only when the JSON has no id at all.
        if (obj == null) {
            if (json.has("id")) {
                if (json.isNull("id")) {
                    obj = (io.realm.UnitRealmProxy) realm.createObject(ru.rallerel.gelios.core.model.Unit.class, null);
                } else {
                    obj = (io.realm.UnitRealmProxy) realm.createObject(ru.rallerel.gelios.core.model.Unit.class, json.getLong("id"));
                }
            } else {
                obj = (io.realm.UnitRealmProxy) realm.createObject(ru.rallerel.gelios.core.model.Unit.class);
            }
        }
        // id is written again from the JSON. For a matched row this is the same value the row was
        // found by.
        if (json.has("id")) {
            if (json.isNull("id")) {
                throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
            } else {
                ((UnitRealmProxyInterface) obj).realmSet$id((long) json.getLong("id"));
            }
        }
        // Non-nullable primitive fields reject JSON null with IllegalArgumentException instead of
        // storing a default such as 0.
        if (json.has("creatorId")) {
            if (json.isNull("creatorId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field creatorId to null.");
            } else {
                ((UnitRealmProxyInterface) obj).realmSet$creatorId((long) json.getLong("creatorId"));
            }
        }
        // For nullable Strings, JSON null is stored as null. A missing key leaves the current
        // value, which matters when an existing row is being updated.
        if (json.has("name")) {
            if (json.isNull("name")) {
                ((UnitRealmProxyInterface) obj).realmSet$name(null);
            } else {
                ((UnitRealmProxyInterface) obj).realmSet$name((java.lang.String) json.getString("name"));
            }
        }
        // Same present, null or value handling as name.
        if (json.has("hardwareType")) {
            if (json.isNull("hardwareType")) {
                ((UnitRealmProxyInterface) obj).realmSet$hardwareType(null);
            } else {
                ((UnitRealmProxyInterface) obj).realmSet$hardwareType((java.lang.String) json.getString("hardwareType"));
            }
        }
        if (json.has("hardwareId")) {
            if (json.isNull("hardwareId")) {
                ((UnitRealmProxyInterface) obj).realmSet$hardwareId(null);
            } else {
                ((UnitRealmProxyInterface) obj).realmSet$hardwareId((java.lang.String) json.getString("hardwareId"));
            }
        }
        if (json.has("phone")) {
            if (json.isNull("phone")) {
                ((UnitRealmProxyInterface) obj).realmSet$phone(null);
            } else {
                ((UnitRealmProxyInterface) obj).realmSet$phone((java.lang.String) json.getString("phone"));
            }
        }
        if (json.has("secondPhone")) {
            if (json.isNull("secondPhone")) {
                ((UnitRealmProxyInterface) obj).realmSet$secondPhone(null);
            } else {
                ((UnitRealmProxyInterface) obj).realmSet$secondPhone((java.lang.String) json.getString("secondPhone"));
            }
        }
        // isFree is read with getInt. A value that cannot be converted to a number makes getInt
        // throw JSONException, which this method declares.
        if (json.has("isFree")) {
            if (json.isNull("isFree")) {
                throw new IllegalArgumentException("Trying to set non-nullable field isFree to null.");
            } else {
                ((UnitRealmProxyInterface) obj).realmSet$isFree((int) json.getInt("isFree"));
            }
        }
        // Same non-null rule as isFree. The number is read with getInt and stored through the int
        // setter.
        if (json.has("maxPermissibleSpeed")) {
            if (json.isNull("maxPermissibleSpeed")) {
                throw new IllegalArgumentException("Trying to set non-nullable field maxPermissibleSpeed to null.");
            } else {
                ((UnitRealmProxyInterface) obj).realmSet$maxPermissibleSpeed((int) json.getInt("maxPermissibleSpeed"));
            }
        }
        if (json.has("type")) {
            if (json.isNull("type")) {
                ((UnitRealmProxyInterface) obj).realmSet$type(null);
            } else {
                ((UnitRealmProxyInterface) obj).realmSet$type((java.lang.String) json.getString("type"));
            }
        }
        // A JSON array replaces the list contents. Current links are cleared, then each element is
        // created or updated through SensorRealmProxy with the same update flag and appended in
        // array order. An empty array leaves the list empty, and JSON null goes through
        // realmSet$sensors(null), which also clears it.
        if (json.has("sensors")) {
            if (json.isNull("sensors")) {
                ((UnitRealmProxyInterface) obj).realmSet$sensors(null);
            } else {
                ((UnitRealmProxyInterface) obj).realmGet$sensors().clear();
                JSONArray array = json.getJSONArray("sensors");
                for (int i = 0; i < array.length(); i++) {
                    // Each array element must be a JSON object, since getJSONObject throws
                    // JSONException for anything else. An element whose key matches an existing
                    // Sensor row may update that row when update is true.
                    Sensor item = SensorRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((UnitRealmProxyInterface) obj).realmGet$sensors().add(item);
                }
            }
        }
        if (json.has("lastMessage")) {
            if (json.isNull("lastMessage")) {
                ((UnitRealmProxyInterface) obj).realmSet$lastMessage(null);
            } else {
                // The nested Message is created or updated first, because realmSet$lastMessage
                // accepts only a managed object of this Realm.
                Message lastMessageObj = MessageRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("lastMessage"), update);
                ((UnitRealmProxyInterface) obj).realmSet$lastMessage(lastMessageObj);
            }
        }
        // Same clear-then-append handling as sensors, with items built by CustomFieldRealmProxy.
        if (json.has("customFields")) {
            if (json.isNull("customFields")) {
                ((UnitRealmProxyInterface) obj).realmSet$customFields(null);
            } else {
                ((UnitRealmProxyInterface) obj).realmGet$customFields().clear();
                JSONArray array = json.getJSONArray("customFields");
                for (int i = 0; i < array.length(); i++) {
                    CustomField item = CustomFieldRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((UnitRealmProxyInterface) obj).realmGet$customFields().add(item);
                }
            }
        }
        if (json.has("iconUrl")) {
            if (json.isNull("iconUrl")) {
                ((UnitRealmProxyInterface) obj).realmSet$iconUrl(null);
            } else {
                ((UnitRealmProxyInterface) obj).realmSet$iconUrl((java.lang.String) json.getString("iconUrl"));
            }
        }
        // Same pattern as lastMessage. Null unlinks, and an object is created or updated through
        // InfoRealmProxy before it is linked.
        if (json.has("info")) {
            if (json.isNull("info")) {
                ((UnitRealmProxyInterface) obj).realmSet$info(null);
            } else {
                Info infoObj = InfoRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("info"), update);
                ((UnitRealmProxyInterface) obj).realmSet$info(infoObj);
            }
        }
        // obj is either a proxy over the matched row or the object createObject returned.
        return obj;
    }

    /**
     * Reads one JSON object, token by token, into a new row. Unlike createOrUpdateUsingJsonObject
     * it never looks up an existing row. The reader must be positioned just before an object, and
     * on return it is past that object's closing brace. Nested lists and objects are read from the
     * same reader by the other proxies.
     */
    public static Unit createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Created with the no-key overload, since the id can appear anywhere in the stream and is
        // applied later through realmSet$id.
        final ru.rallerel.gelios.core.model.Unit obj = realm.createObject(ru.rallerel.gelios.core.model.Unit.class);
        reader.beginObject();
        // Keys may come in any order. Each name selects one branch, and each branch consumes
        // exactly one value, so the next nextName lines up with the following key.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // The token is peeked before reading so that a JSON null can be consumed with
                // skipValue. For non-nullable fields the value is skipped and then an
                // IllegalArgumentException is thrown.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
                } else {
                    ((UnitRealmProxyInterface) obj).realmSet$id((long) reader.nextLong());
                }
            } else if (name.equals("creatorId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field creatorId to null.");
                } else {
                    ((UnitRealmProxyInterface) obj).realmSet$creatorId((long) reader.nextLong());
                }
            } else if (name.equals("name")) {
                // For nullable fields, a null token is consumed and stored as null. Any other
                // token is read as a string.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UnitRealmProxyInterface) obj).realmSet$name(null);
                } else {
                    ((UnitRealmProxyInterface) obj).realmSet$name((java.lang.String) reader.nextString());
                }
            } else if (name.equals("hardwareType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UnitRealmProxyInterface) obj).realmSet$hardwareType(null);
                } else {
                    ((UnitRealmProxyInterface) obj).realmSet$hardwareType((java.lang.String) reader.nextString());
                }
            } else if (name.equals("hardwareId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UnitRealmProxyInterface) obj).realmSet$hardwareId(null);
                } else {
                    ((UnitRealmProxyInterface) obj).realmSet$hardwareId((java.lang.String) reader.nextString());
                }
            } else if (name.equals("phone")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UnitRealmProxyInterface) obj).realmSet$phone(null);
                } else {
                    ((UnitRealmProxyInterface) obj).realmSet$phone((java.lang.String) reader.nextString());
                }
            } else if (name.equals("secondPhone")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UnitRealmProxyInterface) obj).realmSet$secondPhone(null);
                } else {
                    ((UnitRealmProxyInterface) obj).realmSet$secondPhone((java.lang.String) reader.nextString());
                }
            } else if (name.equals("isFree")) {
                // Same non-null rule as id and creatorId. A value that is present is read with
                // nextInt.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field isFree to null.");
                } else {
                    ((UnitRealmProxyInterface) obj).realmSet$isFree((int) reader.nextInt());
                }
            } else if (name.equals("maxPermissibleSpeed")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field maxPermissibleSpeed to null.");
                } else {
                    ((UnitRealmProxyInterface) obj).realmSet$maxPermissibleSpeed((int) reader.nextInt());
                }
            } else if (name.equals("type")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UnitRealmProxyInterface) obj).realmSet$type(null);
                } else {
                    ((UnitRealmProxyInterface) obj).realmSet$type((java.lang.String) reader.nextString());
                }
            } else if (name.equals("sensors")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UnitRealmProxyInterface) obj).realmSet$sensors(null);
                } else {
                    // Items are appended to the list without clearing it first. For the new row
                    // created above the list starts empty, so it ends up holding the array's items
                    // in order. Each item is a nested object that SensorRealmProxy reads from the
                    // same reader.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Sensor item = SensorRealmProxy.createUsingJsonStream(realm, reader);
                        ((UnitRealmProxyInterface) obj).realmGet$sensors().add(item);
                    }
                    // Matches the beginArray above and is reached once hasNext reports that the
                    // last item has been read.
                    reader.endArray();
                }
            } else if (name.equals("lastMessage")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UnitRealmProxyInterface) obj).realmSet$lastMessage(null);
                } else {
                    // The nested call consumes the whole Message object, leaving the reader at the
                    // next key of this Unit.
                    Message lastMessageObj = MessageRealmProxy.createUsingJsonStream(realm, reader);
                    ((UnitRealmProxyInterface) obj).realmSet$lastMessage(lastMessageObj);
                }
            } else if (name.equals("customFields")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UnitRealmProxyInterface) obj).realmSet$customFields(null);
                } else {
                    // Same append-in-order reading as sensors, with each item read by
                    // CustomFieldRealmProxy.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        CustomField item = CustomFieldRealmProxy.createUsingJsonStream(realm, reader);
                        ((UnitRealmProxyInterface) obj).realmGet$customFields().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("iconUrl")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UnitRealmProxyInterface) obj).realmSet$iconUrl(null);
                } else {
                    ((UnitRealmProxyInterface) obj).realmSet$iconUrl((java.lang.String) reader.nextString());
                }
            } else if (name.equals("info")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UnitRealmProxyInterface) obj).realmSet$info(null);
                } else {
                    // Reads the whole nested Info object from the reader before linking it.
                    Info infoObj = InfoRealmProxy.createUsingJsonStream(realm, reader);
                    ((UnitRealmProxyInterface) obj).realmSet$info(infoObj);
                }
            } else {
                // Unknown keys are skipped along with their whole value, including nested objects
                // or arrays, so extra JSON fields do not break parsing.
                reader.skipValue();
            }
        }
        // Closes the object opened above and requires the reader to be at its end.
        reader.endObject();
        return obj;
    }

    /**
     * Entry point for putting a Unit into this Realm. An object managed by a Realm on another
     * thread is rejected, and an object already managed by a Realm with the same file path is
     * returned as it is. Otherwise update chooses between overwriting the row with the same id and
     * creating a new row. The cache carries source-to-managed mappings through nested calls.
     */
    public static ru.rallerel.gelios.core.model.Unit copyOrUpdate(Realm realm, ru.rallerel.gelios.core.model.Unit object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // The threadId test catches proxies whose Realm belongs to another thread. A plain Unit is
        // not a RealmObjectProxy, so it skips both this check and the next.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Same path means the object already lives in this file, so no copy is made and the same
        // object is returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        ru.rallerel.gelios.core.model.Unit realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(ru.rallerel.gelios.core.model.Unit.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Looks up the source's id in the primary key column. Example: a detached Unit with id
            // 42 that matches row 3 makes realmObject a proxy over row 3.
            long rowIndex = table.findFirstLong(pkColumnIndex, ((UnitRealmProxyInterface) object).realmGet$id());
            if (rowIndex != -1L) {
                realmObject = new io.realm.UnitRealmProxy(realm.schema.getColumnInfo(ru.rallerel.gelios.core.model.Unit.class));
                ((RealmObjectProxy) realmObject).realmGet$proxyState().setRealm$realm(realm);
                ((RealmObjectProxy) realmObject).realmGet$proxyState().setRow$realm(table.getUncheckedRow(rowIndex));
                // Recorded in the cache before update runs, so that links found during the update
                // which lead back to this same source object resolve to this row instead of being
                // copied again.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No row has this id, so a new copy is made even though update was requested. copy
                // still passes the original update flag on to the linked objects.
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a row keyed by the source's id and then writes every field. The cache entry is made
     * right after creation, so any link chain that returns to this source Unit finds this row
     * instead of recursing again.
     */
    public static ru.rallerel.gelios.core.model.Unit copy(Realm realm, ru.rallerel.gelios.core.model.Unit newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        ru.rallerel.gelios.core.model.Unit realmObject = realm.createObject(ru.rallerel.gelios.core.model.Unit.class, ((UnitRealmProxyInterface) newObject).realmGet$id());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((UnitRealmProxyInterface) realmObject).realmSet$id(((UnitRealmProxyInterface) newObject).realmGet$id());
        ((UnitRealmProxyInterface) realmObject).realmSet$creatorId(((UnitRealmProxyInterface) newObject).realmGet$creatorId());
        ((UnitRealmProxyInterface) realmObject).realmSet$name(((UnitRealmProxyInterface) newObject).realmGet$name());
        ((UnitRealmProxyInterface) realmObject).realmSet$hardwareType(((UnitRealmProxyInterface) newObject).realmGet$hardwareType());
        ((UnitRealmProxyInterface) realmObject).realmSet$hardwareId(((UnitRealmProxyInterface) newObject).realmGet$hardwareId());
        ((UnitRealmProxyInterface) realmObject).realmSet$phone(((UnitRealmProxyInterface) newObject).realmGet$phone());
        ((UnitRealmProxyInterface) realmObject).realmSet$secondPhone(((UnitRealmProxyInterface) newObject).realmGet$secondPhone());
        ((UnitRealmProxyInterface) realmObject).realmSet$isFree(((UnitRealmProxyInterface) newObject).realmGet$isFree());
        ((UnitRealmProxyInterface) realmObject).realmSet$maxPermissibleSpeed(((UnitRealmProxyInterface) newObject).realmGet$maxPermissibleSpeed());
        ((UnitRealmProxyInterface) realmObject).realmSet$type(((UnitRealmProxyInterface) newObject).realmGet$type());

        // A null list on the source counts as no sensors. Otherwise the items are appended to the
        // new row's list in order, reusing cached copies and copying the others through
        // SensorRealmProxy with the same update flag.
        RealmList<Sensor> sensorsList = ((UnitRealmProxyInterface) newObject).realmGet$sensors();
        if (sensorsList != null) {
            RealmList<Sensor> sensorsRealmList = ((UnitRealmProxyInterface) realmObject).realmGet$sensors();
            for (int i = 0; i < sensorsList.size(); i++) {
                Sensor sensorsItem = sensorsList.get(i);
                // The cache maps source objects to their managed copies. An item that appears
                // twice, or that is shared with another parent in the same call, is converted once
                // and linked every time it appears.
                Sensor cachesensors = (Sensor) cache.get(sensorsItem);
                if (cachesensors != null) {
                    sensorsRealmList.add((Sensor) cachesensors);
                } else {

                  sensorsRealmList.add(SensorRealmProxy.copyOrUpdate(realm, (Sensor) sensorsList.get(i), update, cache));
                }
            }
        }

        // Either reuses the cached copy, copies the Message through its proxy, or clears the link
        // when the source has none.
        Message lastMessageObj = ((UnitRealmProxyInterface) newObject).realmGet$lastMessage();
        if (lastMessageObj != null) {
            Message cachelastMessage = (Message) cache.get(lastMessageObj);
            if (cachelastMessage != null) {
                ((UnitRealmProxyInterface) realmObject).realmSet$lastMessage(cachelastMessage);
            } else {

                ((UnitRealmProxyInterface) realmObject).realmSet$lastMessage(MessageRealmProxy.copyOrUpdate(realm, (Message) lastMessageObj, update, cache));
            }
        } else {
            ((UnitRealmProxyInterface) realmObject).realmSet$lastMessage(null);
        }

        // Same cache-or-copy loop as sensors, applied to the customFields list.
        RealmList<CustomField> customFieldsList = ((UnitRealmProxyInterface) newObject).realmGet$customFields();
        if (customFieldsList != null) {
            RealmList<CustomField> customFieldsRealmList = ((UnitRealmProxyInterface) realmObject).realmGet$customFields();
            for (int i = 0; i < customFieldsList.size(); i++) {
                CustomField customFieldsItem = customFieldsList.get(i);
                CustomField cachecustomFields = (CustomField) cache.get(customFieldsItem);
                if (cachecustomFields != null) {
                    customFieldsRealmList.add((CustomField) cachecustomFields);
                } else {

                  customFieldsRealmList.add(CustomFieldRealmProxy.copyOrUpdate(realm, (CustomField) customFieldsList.get(i), update, cache));
                }
            }
        }

        ((UnitRealmProxyInterface) realmObject).realmSet$iconUrl(((UnitRealmProxyInterface) newObject).realmGet$iconUrl());

        // Same cache-or-copy choice as lastMessage, for the Info link.
        Info infoObj = ((UnitRealmProxyInterface) newObject).realmGet$info();
        if (infoObj != null) {
            Info cacheinfo = (Info) cache.get(infoObj);
            if (cacheinfo != null) {
                ((UnitRealmProxyInterface) realmObject).realmSet$info(cacheinfo);
            } else {

                ((UnitRealmProxyInterface) realmObject).realmSet$info(InfoRealmProxy.copyOrUpdate(realm, (Info) infoObj, update, cache));
            }
        } else {
            ((UnitRealmProxyInterface) realmObject).realmSet$info(null);
        }
        // The returned managed Unit is also recorded in the cache under newObject.
        return realmObject;
    }

    /**
     * Builds a plain Unit from a managed one, following links down to maxDepth. Depth counts links
     * from the starting object. At maxDepth the lists are set to null, and single links come back
     * null from their own createDetachedCopy. The cache keeps each managed object's copy together
     * with the smallest depth at which it was reached.
     */
    public static ru.rallerel.gelios.core.model.Unit createDetachedCopy(ru.rallerel.gelios.core.model.Unit realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Example: with maxDepth 1, a Unit at depth 0 copies its sensors at depth 1. Those sensors
        // sit at the limit, so their own lists become null and their single links, at depth 2,
        // also become null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        ru.rallerel.gelios.core.model.Unit unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Reached at the same depth or a greater one than before, so the earlier copy
                // already holds at least as much of the graph and is returned as it is.
                return (ru.rallerel.gelios.core.model.Unit)cachedObject.object;
            } else {
                unmanagedObject = (ru.rallerel.gelios.core.model.Unit)cachedObject.object;
                // Now reached closer to the root. The same copy is refilled below with more levels
                // of links, and minDepth is lowered so later visits compare against the new depth.
                // For example, an object first seen at depth 3 and now at depth 1 gets minDepth 1.
                cachedObject.minDepth = currentDepth;
            }
        } else {
            unmanagedObject = new ru.rallerel.gelios.core.model.Unit();
            // Cached before its fields are filled, so a link cycle back to this Unit returns this
            // same object instead of recursing.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((UnitRealmProxyInterface) unmanagedObject).realmSet$id(((UnitRealmProxyInterface) realmObject).realmGet$id());
        ((UnitRealmProxyInterface) unmanagedObject).realmSet$creatorId(((UnitRealmProxyInterface) realmObject).realmGet$creatorId());
        ((UnitRealmProxyInterface) unmanagedObject).realmSet$name(((UnitRealmProxyInterface) realmObject).realmGet$name());
        ((UnitRealmProxyInterface) unmanagedObject).realmSet$hardwareType(((UnitRealmProxyInterface) realmObject).realmGet$hardwareType());
        ((UnitRealmProxyInterface) unmanagedObject).realmSet$hardwareId(((UnitRealmProxyInterface) realmObject).realmGet$hardwareId());
        ((UnitRealmProxyInterface) unmanagedObject).realmSet$phone(((UnitRealmProxyInterface) realmObject).realmGet$phone());
        ((UnitRealmProxyInterface) unmanagedObject).realmSet$secondPhone(((UnitRealmProxyInterface) realmObject).realmGet$secondPhone());
        ((UnitRealmProxyInterface) unmanagedObject).realmSet$isFree(((UnitRealmProxyInterface) realmObject).realmGet$isFree());
        ((UnitRealmProxyInterface) unmanagedObject).realmSet$maxPermissibleSpeed(((UnitRealmProxyInterface) realmObject).realmGet$maxPermissibleSpeed());
        ((UnitRealmProxyInterface) unmanagedObject).realmSet$type(((UnitRealmProxyInterface) realmObject).realmGet$type());

        // At the depth limit the detached copy holds null for the list, not an empty list.
        if (currentDepth == maxDepth) {
            ((UnitRealmProxyInterface) unmanagedObject).realmSet$sensors(null);
        } else {
            RealmList<Sensor> managedsensorsList = ((UnitRealmProxyInterface) realmObject).realmGet$sensors();
            // A new unmanaged RealmList is set on the copy before it is filled, so the copy's list
            // is separate from the managed one.
            RealmList<Sensor> unmanagedsensorsList = new RealmList<Sensor>();
            ((UnitRealmProxyInterface) unmanagedObject).realmSet$sensors(unmanagedsensorsList);
            // Each item is copied one level deeper, and items that come back null from
            // SensorRealmProxy are added as null.
            int nextDepth = currentDepth + 1;
            int size = managedsensorsList.size();
            for (int i = 0; i < size; i++) {
                Sensor item = SensorRealmProxy.createDetachedCopy(managedsensorsList.get(i), nextDepth, maxDepth, cache);
                unmanagedsensorsList.add(item);
            }
        }

        ((UnitRealmProxyInterface) unmanagedObject).realmSet$lastMessage(MessageRealmProxy.createDetachedCopy(((UnitRealmProxyInterface) realmObject).realmGet$lastMessage(), currentDepth + 1, maxDepth, cache));

        // Same depth rule as sensors: null at the limit, otherwise a new list filled one level
        // deeper.
        if (currentDepth == maxDepth) {
            ((UnitRealmProxyInterface) unmanagedObject).realmSet$customFields(null);
        } else {
            RealmList<CustomField> managedcustomFieldsList = ((UnitRealmProxyInterface) realmObject).realmGet$customFields();
            RealmList<CustomField> unmanagedcustomFieldsList = new RealmList<CustomField>();
            ((UnitRealmProxyInterface) unmanagedObject).realmSet$customFields(unmanagedcustomFieldsList);
            int nextDepth = currentDepth + 1;
            int size = managedcustomFieldsList.size();
            for (int i = 0; i < size; i++) {
                CustomField item = CustomFieldRealmProxy.createDetachedCopy(managedcustomFieldsList.get(i), nextDepth, maxDepth, cache);
                unmanagedcustomFieldsList.add(item);
            }
        }
        ((UnitRealmProxyInterface) unmanagedObject).realmSet$iconUrl(((UnitRealmProxyInterface) realmObject).realmGet$iconUrl());

        ((UnitRealmProxyInterface) unmanagedObject).realmSet$info(InfoRealmProxy.createDetachedCopy(((UnitRealmProxyInterface) realmObject).realmGet$info(), currentDepth + 1, maxDepth, cache));

        // The copy is also reachable through the cache, so other parents in the same call share
        // it.
        return unmanagedObject;
    }

    /**
     * Overwrites an existing managed row with every field of newObject except id, which already
     * matches because the row was found by it. Lists are cleared and rebuilt from the source.
     * Linked objects go through copyOrUpdate with update forced to true, so nested rows with
     * matching keys are overwritten as well.
     */
    static ru.rallerel.gelios.core.model.Unit update(Realm realm, ru.rallerel.gelios.core.model.Unit realmObject, ru.rallerel.gelios.core.model.Unit newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((UnitRealmProxyInterface) realmObject).realmSet$creatorId(((UnitRealmProxyInterface) newObject).realmGet$creatorId());
        ((UnitRealmProxyInterface) realmObject).realmSet$name(((UnitRealmProxyInterface) newObject).realmGet$name());
        ((UnitRealmProxyInterface) realmObject).realmSet$hardwareType(((UnitRealmProxyInterface) newObject).realmGet$hardwareType());
        ((UnitRealmProxyInterface) realmObject).realmSet$hardwareId(((UnitRealmProxyInterface) newObject).realmGet$hardwareId());
        ((UnitRealmProxyInterface) realmObject).realmSet$phone(((UnitRealmProxyInterface) newObject).realmGet$phone());
        ((UnitRealmProxyInterface) realmObject).realmSet$secondPhone(((UnitRealmProxyInterface) newObject).realmGet$secondPhone());
        ((UnitRealmProxyInterface) realmObject).realmSet$isFree(((UnitRealmProxyInterface) newObject).realmGet$isFree());
        ((UnitRealmProxyInterface) realmObject).realmSet$maxPermissibleSpeed(((UnitRealmProxyInterface) newObject).realmGet$maxPermissibleSpeed());
        ((UnitRealmProxyInterface) realmObject).realmSet$type(((UnitRealmProxyInterface) newObject).realmGet$type());
        RealmList<Sensor> sensorsList = ((UnitRealmProxyInterface) newObject).realmGet$sensors();
        RealmList<Sensor> sensorsRealmList = ((UnitRealmProxyInterface) realmObject).realmGet$sensors();
        // Cleared before the source items are added, so the row ends up with exactly the source's
        // items. A null source list leaves the row's list empty.
        sensorsRealmList.clear();
        if (sensorsList != null) {
            for (int i = 0; i < sensorsList.size(); i++) {
                Sensor sensorsItem = sensorsList.get(i);
                Sensor cachesensors = (Sensor) cache.get(sensorsItem);
                if (cachesensors != null) {
                    sensorsRealmList.add(cachesensors);
                } else {
                    // Uncached items are copied or updated with update fixed to true, whatever
                    // flag the caller first passed to copyOrUpdate.
                    sensorsRealmList.add(SensorRealmProxy.copyOrUpdate(realm, sensorsList.get(i), true, cache));
                }
            }
        }
        // Either reuses the cached copy, copies or updates the Message with update true, or
        // unlinks when the source has none.
        Message lastMessageObj = ((UnitRealmProxyInterface) newObject).realmGet$lastMessage();
        if (lastMessageObj != null) {
            Message cachelastMessage = (Message) cache.get(lastMessageObj);
            if (cachelastMessage != null) {
                ((UnitRealmProxyInterface) realmObject).realmSet$lastMessage(cachelastMessage);
            } else {
                ((UnitRealmProxyInterface) realmObject).realmSet$lastMessage(MessageRealmProxy.copyOrUpdate(realm, lastMessageObj, true, cache));
            }
        } else {
            ((UnitRealmProxyInterface) realmObject).realmSet$lastMessage(null);
        }
        // Same clear-and-rebuild as sensors, applied to the customFields list.
        RealmList<CustomField> customFieldsList = ((UnitRealmProxyInterface) newObject).realmGet$customFields();
        RealmList<CustomField> customFieldsRealmList = ((UnitRealmProxyInterface) realmObject).realmGet$customFields();
        customFieldsRealmList.clear();
        if (customFieldsList != null) {
            for (int i = 0; i < customFieldsList.size(); i++) {
                CustomField customFieldsItem = customFieldsList.get(i);
                CustomField cachecustomFields = (CustomField) cache.get(customFieldsItem);
                if (cachecustomFields != null) {
                    customFieldsRealmList.add(cachecustomFields);
                } else {
                    customFieldsRealmList.add(CustomFieldRealmProxy.copyOrUpdate(realm, customFieldsList.get(i), true, cache));
                }
            }
        }
        ((UnitRealmProxyInterface) realmObject).realmSet$iconUrl(((UnitRealmProxyInterface) newObject).realmGet$iconUrl());
        // Same three-way choice as lastMessage, applied to the Info link.
        Info infoObj = ((UnitRealmProxyInterface) newObject).realmGet$info();
        if (infoObj != null) {
            Info cacheinfo = (Info) cache.get(infoObj);
            if (cacheinfo != null) {
                ((UnitRealmProxyInterface) realmObject).realmSet$info(cacheinfo);
            } else {
                ((UnitRealmProxyInterface) realmObject).realmSet$info(InfoRealmProxy.copyOrUpdate(realm, infoObj, true, cache));
            }
        } else {
            ((UnitRealmProxyInterface) realmObject).realmSet$info(null);
        }
        // Returns the same managed object it was given, now holding the source's values.
        return realmObject;
    }

    /**
     * Unit rows live in the table named class_Unit. validateTable and initTable write this same
     * name out in full, so a change to it has to be made in all three places.
     */
    public static String getTableName() {
        return "class_Unit";
    }

    /**
     * Returns the shared unmodifiable list, with the 15 names in column order.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Checks an existing file against the Unit layout. The table must exist with exactly 15
     * columns, each field must have the expected type and nullability, id must be the indexed
     * primary key, and the link columns must target tables with the same schema as the Sensor,
     * Message, CustomField and Info tables. Any mismatch throws RealmMigrationNeededException,
     * except stored null ids, which throw IllegalStateException.
     */
    @SuppressWarnings("cast")
    public static UnitColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Unit")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The Unit class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Unit");
        // Exactly 15: a file with one extra column fails here even if all the expected fields are
        // present.
        if (table.getColumnCount() != 15) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 15 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Maps each column name to its type by position, from 0 to 14. The count check above
        // ensures that these positions exist.
        for (long i = 0; i < 15; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks so that the nullability and link-target checks can use
        // the resolved indices.
        final UnitColumnInfo columnInfo = new UnitColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // Both long and int fields map to RealmFieldType.INTEGER, so this check cannot tell them
        // apart.
        if (columnTypes.get("id") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'id' in existing Realm file.");
        }
        // A nullable id column is accepted only while it holds no null. A findFirstNull result of
        // -1 means no null was found.
        if (table.isColumnNullable(columnInfo.idIndex) && table.findFirstNull(columnInfo.idIndex) != -1L) {
            throw new IllegalStateException("Cannot migrate an object with null value in field 'id'. Either maintain the same type for primary key field 'id', or remove the object with null value before migration.");
        }
        // id must be the table's primary key, which is checked by comparing column positions.
        if (table.getPrimaryKey() != table.getColumnIndex("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'id' in existing Realm file. Add @PrimaryKey.");
        }
        // The primary key column must also carry a search index, which initTable adds before
        // setting the key.
        if (!table.hasSearchIndex(table.getColumnIndex("id"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("creatorId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'creatorId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("creatorId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'creatorId' in existing Realm file.");
        }
        // The rule for primitive fields: creatorId maps to a long, so its column must not accept
        // null.
        if (table.isColumnNullable(columnInfo.creatorIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'creatorId' does support null values in the existing Realm file. Use corresponding boxed type for field 'creatorId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("name") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'name' in existing Realm file.");
        }
        // String fields follow the opposite rule: their columns must be nullable, matching the
        // true flag that initTable passes for each of them.
        if (!table.isColumnNullable(columnInfo.nameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'name' is required. Either set @Required to field 'name' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("hardwareType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'hardwareType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("hardwareType") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'hardwareType' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.hardwareTypeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'hardwareType' is required. Either set @Required to field 'hardwareType' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("hardwareId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'hardwareId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("hardwareId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'hardwareId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.hardwareIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'hardwareId' is required. Either set @Required to field 'hardwareId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("phone")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'phone' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("phone") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'phone' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.phoneIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'phone' is required. Either set @Required to field 'phone' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("secondPhone")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'secondPhone' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("secondPhone") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'secondPhone' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.secondPhoneIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'secondPhone' is required. Either set @Required to field 'secondPhone' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isFree")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'isFree' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isFree") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'isFree' in existing Realm file.");
        }
        // isFree is a primitive int, so a nullable column is rejected, as it is for creatorId.
        if (table.isColumnNullable(columnInfo.isFreeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'isFree' does support null values in the existing Realm file. Use corresponding boxed type for field 'isFree' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("maxPermissibleSpeed")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'maxPermissibleSpeed' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("maxPermissibleSpeed") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'maxPermissibleSpeed' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.maxPermissibleSpeedIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'maxPermissibleSpeed' does support null values in the existing Realm file. Use corresponding boxed type for field 'maxPermissibleSpeed' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("type")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'type' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("type") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'type' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.typeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'type' is required. Either set @Required to field 'type' or migrate using RealmObjectSchema.setNullable().");
        }
        // Link fields are checked three ways: the column exists, it has LIST or OBJECT type, and
        // it targets a table whose schema matches the expected class table.
        if (!columnTypes.containsKey("sensors")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sensors'");
        }
        if (columnTypes.get("sensors") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Sensor' for field 'sensors'");
        }
        if (!transaction.hasTable("class_Sensor")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Sensor' for field 'sensors'");
        }
        Table sensorTable = transaction.getTable("class_Sensor");
        // hasSameSchema compares the link's target table with class_Sensor, so a list that points
        // at a table with a different layout is rejected.
        if (!table.getLinkTarget(columnInfo.sensorsIndex).hasSameSchema(sensorTable)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'sensors': '" + table.getLinkTarget(columnInfo.sensorsIndex).getName() + "' expected - was '" + sensorTable.getName() + "'");
        }
        if (!columnTypes.containsKey("lastMessage")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'lastMessage' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lastMessage") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Message' for field 'lastMessage'");
        }
        if (!transaction.hasTable("class_Message")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Message' for field 'lastMessage'");
        }
        Table messageTable = transaction.getTable("class_Message");
        // Same target check for the single Message link, against class_Message.
        if (!table.getLinkTarget(columnInfo.lastMessageIndex).hasSameSchema(messageTable)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'lastMessage': '" + table.getLinkTarget(columnInfo.lastMessageIndex).getName() + "' expected - was '" + messageTable.getName() + "'");
        }
        if (!columnTypes.containsKey("customFields")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'customFields'");
        }
        if (columnTypes.get("customFields") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'CustomField' for field 'customFields'");
        }
        if (!transaction.hasTable("class_CustomField")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_CustomField' for field 'customFields'");
        }
        Table customFieldTable = transaction.getTable("class_CustomField");
        if (!table.getLinkTarget(columnInfo.customFieldsIndex).hasSameSchema(customFieldTable)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'customFields': '" + table.getLinkTarget(columnInfo.customFieldsIndex).getName() + "' expected - was '" + customFieldTable.getName() + "'");
        }
        if (!columnTypes.containsKey("iconUrl")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'iconUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("iconUrl") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'iconUrl' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.iconUrlIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'iconUrl' is required. Either set @Required to field 'iconUrl' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("info")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'info' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("info") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Info' for field 'info'");
        }
        if (!transaction.hasTable("class_Info")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Info' for field 'info'");
        }
        Table infoTable = transaction.getTable("class_Info");
        // Same target check for the Info link, against class_Info.
        if (!table.getLinkTarget(columnInfo.infoIndex).hasSameSchema(infoTable)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'info': '" + table.getLinkTarget(columnInfo.infoIndex).getName() + "' expected - was '" + infoTable.getName() + "'");
        }

        // Returned to the caller, which uses it as the column indices for this table.
        return columnInfo;
    }

    /**
     * Creates class_Unit with its 15 columns, in the order FIELD_NAMES lists them. Before each
     * link column it first creates the missing Sensor, Message, CustomField or Info table through
     * that proxy. If class_Unit already exists, it is returned unchanged and none of the checks in
     * validateTable are made here.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Unit")) {
            // The hasTable test above alone decides whether columns get added to the table
            // returned here.
            Table table = transaction.getTable("class_Unit");
            // The last argument is nullability: false for the primitive columns and true for every
            // String column.
            table.addColumn(RealmFieldType.INTEGER, "id", false);
            table.addColumn(RealmFieldType.INTEGER, "creatorId", false);
            table.addColumn(RealmFieldType.STRING, "name", true);
            table.addColumn(RealmFieldType.STRING, "hardwareType", true);
            table.addColumn(RealmFieldType.STRING, "hardwareId", true);
            table.addColumn(RealmFieldType.STRING, "phone", true);
            table.addColumn(RealmFieldType.STRING, "secondPhone", true);
            table.addColumn(RealmFieldType.INTEGER, "isFree", false);
            table.addColumn(RealmFieldType.INTEGER, "maxPermissibleSpeed", false);
            table.addColumn(RealmFieldType.STRING, "type", true);
            // The linked table has to exist before addColumnLink can reference it, so it is
            // created here when missing.
            if (!transaction.hasTable("class_Sensor")) {
                SensorRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.LIST, "sensors", transaction.getTable("class_Sensor"));
            if (!transaction.hasTable("class_Message")) {
                MessageRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "lastMessage", transaction.getTable("class_Message"));
            if (!transaction.hasTable("class_CustomField")) {
                CustomFieldRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.LIST, "customFields", transaction.getTable("class_CustomField"));
            table.addColumn(RealmFieldType.STRING, "iconUrl", true);
            if (!transaction.hasTable("class_Info")) {
                InfoRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "info", transaction.getTable("class_Info"));
            // The search index is added to id before id is made the primary key, and validateTable
            // requires both of them.
            table.addSearchIndex(table.getColumnIndex("id"));
            table.setPrimaryKey("id");
            return table;
        }
        return transaction.getTable("class_Unit");
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An invalid object prints a fixed text instead of reading its row.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Produces Unit = [{id:…},{creatorId:…},…], with each field wrapped in braces and the
        // fields separated by commas.
        StringBuilder stringBuilder = new StringBuilder("Unit = [");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{creatorId:");
        stringBuilder.append(realmGet$creatorId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        // Strings print as they are, with null written out as the text null.
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hardwareType:");
        stringBuilder.append(realmGet$hardwareType() != null ? realmGet$hardwareType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hardwareId:");
        stringBuilder.append(realmGet$hardwareId() != null ? realmGet$hardwareId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{phone:");
        stringBuilder.append(realmGet$phone() != null ? realmGet$phone() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{secondPhone:");
        stringBuilder.append(realmGet$secondPhone() != null ? realmGet$secondPhone() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isFree:");
        stringBuilder.append(realmGet$isFree());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{maxPermissibleSpeed:");
        stringBuilder.append(realmGet$maxPermissibleSpeed());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{type:");
        stringBuilder.append(realmGet$type() != null ? realmGet$type() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sensors:");
        // Lists print only their size, for example RealmList<Sensor>[3] for three sensors.
        stringBuilder.append("RealmList<Sensor>[").append(realmGet$sensors().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastMessage:");
        // Linked objects print only their class name or null, so printing never walks into linked
        // rows.
        stringBuilder.append(realmGet$lastMessage() != null ? "Message" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{customFields:");
        stringBuilder.append("RealmList<CustomField>[").append(realmGet$customFields().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{iconUrl:");
        stringBuilder.append(realmGet$iconUrl() != null ? realmGet$iconUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{info:");
        stringBuilder.append(realmGet$info() != null ? "Info" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState realmGet$proxyState() {
        // Exposes the shared row and Realm holder that the static helpers use to attach a proxy
        // and to compare Realms.
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Hashes identity, not contents: file path, table name and row index. Two proxies over the
        // same row therefore hash alike, while equal field values in different rows usually do
        // not.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits. Example: row 5 gives 5, and row 4294967299
        // (2^32 + 3) gives (2^32 + 3) ^ 1, which narrows to 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Two proxies are equal only if they are over the same file path, table and row index, the
        // same three values that hashCode uses.
        if (this == o) return true;
        // A plain Unit is never equal to a proxy, because getClass differs even where the field
        // values match.
        if (o == null || getClass() != o.getClass()) return false;

        UnitRealmProxy aUnit = (UnitRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aUnit.proxyState.getRealm$realm().getPath();
        // Null-safe comparison, in which two null paths count as equal. The table names below are
        // compared the same way.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aUnit.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same file and table but a different row means a different Unit, even if every stored
        // field matches.
        if (proxyState.getRow$realm().getIndex() != aUnit.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}

/*
 * Models a driver both as a Realm object and as a Gson-mapped JSON record. Every field carries
 * @Expose and @SerializedName, so it is read and written even when Gson is set to skip unexposed
 * fields. snake_case keys such as id_card map onto camelCase fields. Public getters and setters
 * route through the realmGet$/realmSet$ pairs, which lets Realm's proxy subclass swap field access
 * for database access on managed objects.
 */
package ru.rallerel.gelios.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.DriverRealmProxyInterface;
import io.realm.RealmObject;

public class Driver extends RealmObject implements DriverRealmProxyInterface {
    /**
     * A boxed Integer rather than an int, so a missing or null creator stays null instead of
     * becoming 0.
     */
    @Expose
    @SerializedName("creator")
    private Integer creator;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("id_card")
    private String idCard;
    /**
     * key is a plain String column; nothing here trims or validates it.
     */
    @Expose
    @SerializedName("key")
    private String key;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("personnel_number")
    private String personnelNumber;
    @Expose
    @SerializedName("phone")
    private String phone;
    /**
     * photo holds the string exactly as sent in JSON; this class neither loads nor checks it.
     */
    @Expose
    @SerializedName("photo")
    private String photo;

    /**
     * @return The id
     */
    public Integer getId() {
        // Reads through realmGet$id so a managed proxy can supply the stored value; unboxing the
        // result into an int throws when id is null.
        return realmGet$id();
    }

    /**
     * @param id The id
     */
    public void setId(Integer id) {
        // Accepts null, which realmSet$id stores as is.
        realmSet$id(id);
    }

    /**
     * @return The name
     */
    public String getName() {
        return realmGet$name();
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        realmSet$name(name);
    }

    /**
     * @return The key
     */
    public String getKey() {
        return realmGet$key();
    }

    /**
     * @param key The key
     */
    public void setKey(String key) {
        realmSet$key(key);
    }

    /**
     * @return The phone
     */
    public String getPhone() {
        return realmGet$phone();
    }

    /**
     * @param phone The phone
     */
    public void setPhone(String phone) {
        realmSet$phone(phone);
    }

    /**
     * @return The description
     */
    public String getDescription() {
        return realmGet$description();
    }

    /**
     * @param description The description
     */
    public void setDescription(String description) {
        realmSet$description(description);
    }

    /**
     * @return The creator
     */
    public Integer getCreator() {
        return realmGet$creator();
    }

    /**
     * @param creator The creator
     */
    public void setCreator(Integer creator) {
        realmSet$creator(creator);
    }

    /**
     * @return The photo
     */
    public String getPhoto() {
        return realmGet$photo();
    }

    /**
     * @param photo The photo
     */
    public void setPhoto(String photo) {
        realmSet$photo(photo);
    }

    /**
     * @return The personnelNumber
     */
    public String getPersonnelNumber() {
        return realmGet$personnelNumber();
    }

    /**
     * @param personnelNumber The personnel_number
     */
    public void setPersonnelNumber(String personnelNumber) {
        realmSet$personnelNumber(personnelNumber);
    }

    /**
     * @return The idCard
     */
    public String getIdCard() {
        return realmGet$idCard();
    }

    /**
     * @param idCard The id_card
     */
    public void setIdCard(String idCard) {
        realmSet$idCard(idCard);
    }

    /**
     * Unmanaged Drivers use these plain field reads and writes. On a managed object, Realm's proxy
     * overrides them, so changing a value there needs an open write transaction.
     */
    @Override
    public Integer realmGet$creator() {
        return creator;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public Integer realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$idCard() {
        return idCard;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$personnelNumber() {
        return personnelNumber;
    }

    @Override
    public String realmGet$phone() {
        return phone;
    }

    @Override
    public String realmGet$photo() {
        return photo;
    }

    /**
     * Setters store the reference directly with no checks, so null and empty strings pass through.
     */
    @Override
    public void realmSet$creator(Integer creator) {
        this.creator = creator;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$id(Integer id) {
        this.id = id;
    }

    @Override
    public void realmSet$idCard(String idCard) {
        this.idCard = idCard;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$personnelNumber(String personnelNumber) {
        this.personnelNumber = personnelNumber;
    }

    @Override
    public void realmSet$phone(String phone) {
        this.phone = phone;
    }

    @Override
    public void realmSet$photo(String photo) {
        this.photo = photo;
    }
}

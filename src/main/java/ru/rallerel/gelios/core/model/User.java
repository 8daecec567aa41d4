/*
 * Holds one user account both as a record stored by Realm and as the target of Gson parsing, with
 * SerializedName annotations tying the JSON keys to the Java fields. The id is the Realm primary
 * key, so objects with equal ids refer to the same stored row. Custom fields are kept in a
 * RealmList. The small photo string is persisted, while the full photo lives only in memory
 * because Realm skips it.
 */
package ru.rallerel.gelios.core.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import ru.rallerel.gelios.core.model.user.Photo;

@RealmClass
public class User extends RealmObject {

    /**
     * Realm allows one stored User per id value; as a primitive long it is 0 until set.
     */
    @PrimaryKey
    private long id;
    private long creator;
    private String login;
    /**
     * Kept as a plain String in the stored record; stays null when the JSON carries no password.
     */
    private String password;
    @SerializedName("legal_name")
    private String legalName;
    @SerializedName("address_base")
    private String addressBase;
    @SerializedName("location")
    private String location;
    /**
     * The lat_lon value is kept as a single string, not split into two numbers.
     */
    @SerializedName("lat_lon")
    private String coordinates;
    @SerializedName("mail")
    private String email;
    @SerializedName("time_zone")
    private String timeZone;
    private String phone;
    private String account;
    /**
     * isAdmin and isBlock are ints copied straight from JSON and default to 0 when never set.
     */
    @SerializedName("is_admin")
    private int isAdmin;
    @SerializedName("is_block")
    private int isBlock;
    @SerializedName("hide_menu")
    private String hideMenu;
    @SerializedName("cost_mode")
    private String costMode;
    /**
     * Boxed Double and Integer let null mean no value was given, unlike the primitive int fields,
     * which fall back to 0.
     */
    @SerializedName("cost_unit")
    private Double costUnit;
    @SerializedName("cost_day")
    private Integer costDay;
    @SerializedName("currency")
    private String currency;
    /**
     * Filled from the cf array; the list stays null until a setter assigns one.
     */
    @SerializedName("cf")
    private RealmList<CustomField> customFields;

    /**
     * No SerializedName here, so Gson's default mapping would use the key photoSmall; Realm stores
     * this field.
     */
    private String photoSmall;
    /**
     * Realm does not store this field, so a User loaded back from Realm has no photo until
     * setPhoto is called again.
     */
    @Ignore
    private Photo photo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getIsBlock() {
        return isBlock;
    }

    public void setIsBlock(int isBlock) {
        this.isBlock = isBlock;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAddressBase() {
        return addressBase;
    }

    public void setAddressBase(String addressBase) {
        this.addressBase = addressBase;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Double getCostUnit() {
        return costUnit;
    }

    public void setCostUnit(Double costUnit) {
        this.costUnit = costUnit;
    }

    public String getHideMenu() {
        return hideMenu;
    }

    public void setHideMenu(String hideMenu) {
        this.hideMenu = hideMenu;
    }

    public String getCostMode() {
        return costMode;
    }

    public void setCostMode(String costMode) {
        this.costMode = costMode;
    }

    public Integer getCostDay() {
        return costDay;
    }

    public void setCostDay(Integer costDay) {
        this.costDay = costDay;
    }

    /**
     * Returns the list held by this object, so changes made through it change this User's custom
     * fields.
     */
    public RealmList<CustomField> getCustomFields() {
        return customFields;
    }

    public void setCustomFields(RealmList<CustomField> customFields) {
        this.customFields = customFields;
    }

    public String getPhotoSmall() {
        return photoSmall;
    }

    public void setPhotoSmall(String photoSmall) {
        this.photoSmall = photoSmall;
    }

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}

/*
 * Turns one JSON object into a new User that is not yet in Realm, reading each key by hand and
 * calling the matching setter. Keys whose value is JSON null are skipped, leaving the field at its
 * Java default. The cf array becomes a RealmList of CustomField objects, each given an id computed
 * from the object itself.
 */
package ru.rallerel.gelios.core.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import io.realm.RealmList;

import java.lang.reflect.Type;

public class UserDeserializer implements JsonDeserializer<User> {
    @Override
    public User deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject throws if the element is not a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();

        User item = new User();
        // The keys id through account are read with no presence check, so the JSON must contain
        // each of them, even as null. For example, "id": null leaves id at 0.
        if (!jsonObject.get("id").isJsonNull())
            item.setId(jsonObject.get("id").getAsLong());
        if (!jsonObject.get("creator").isJsonNull())
            item.setCreator(jsonObject.get("creator").getAsLong());
        if (!jsonObject.get("login").isJsonNull())
            item.setLogin(jsonObject.get("login").getAsString());
        // password, hide_menu, is_block and the cost and currency keys are optional: an absent key
        // and a null value both skip the setter.
        if (jsonObject.get("password") != null && !jsonObject.get("password").isJsonNull())
            item.setPassword(jsonObject.get("password").getAsString());
        if (!jsonObject.get("is_admin").isJsonNull())
            item.setIsAdmin(jsonObject.get("is_admin").getAsInt());

        if (!jsonObject.get("legal_name").isJsonNull())
            item.setLegalName(jsonObject.get("legal_name").getAsString());
        if (!jsonObject.get("address_base").isJsonNull())
            item.setAddressBase(jsonObject.get("address_base").getAsString());
        if (!jsonObject.get("location").isJsonNull())
            item.setLocation(jsonObject.get("location").getAsString());
        if (!jsonObject.get("lat_lon").isJsonNull())
            item.setCoordinates(jsonObject.get("lat_lon").getAsString());
        if (!jsonObject.get("mail").isJsonNull())
            item.setEmail(jsonObject.get("mail").getAsString());
        if (!jsonObject.get("time_zone").isJsonNull())
            item.setTimeZone(jsonObject.get("time_zone").getAsString());
        if (!jsonObject.get("phone").isJsonNull())
            item.setPhone(jsonObject.get("phone").getAsString());
        if (!jsonObject.get("account").isJsonNull())
            item.setAccount(jsonObject.get("account").getAsString());
        if (jsonObject.get("hide_menu") != null && !jsonObject.get("hide_menu").isJsonNull())
            item.setHideMenu(jsonObject.get("hide_menu").getAsString());
        if (jsonObject.get("is_block") != null && !jsonObject.get("is_block").isJsonNull())
            item.setIsBlock(jsonObject.get("is_block").getAsInt());
        if (jsonObject.get("cost_mode") != null && !jsonObject.get("cost_mode").isJsonNull())
            item.setCostMode(jsonObject.get("cost_mode").getAsString());
        // getAsDouble also accepts a numeric string, so "1.5" gives 1.5.
        if (jsonObject.get("cost_unit") != null && !jsonObject.get("cost_unit").isJsonNull())
            item.setCostUnit(jsonObject.get("cost_unit").getAsDouble());
        if (jsonObject.get("cost_day") != null && !jsonObject.get("cost_day").isJsonNull())
            item.setCostDay(jsonObject.get("cost_day").getAsInt());
        if (jsonObject.get("currency") != null && !jsonObject.get("currency").isJsonNull())
            item.setCurrency(jsonObject.get("currency").getAsString());

        if(jsonObject.get("cf") != null && !jsonObject.get("cf").isJsonNull()){

            RealmList<CustomField> cfields = new RealmList<>();

            // When present and not null, cf must be an array, because getAsJsonArray casts to one.
            JsonArray cfs = jsonObject.getAsJsonArray("cf");
            for(JsonElement cf : cfs){
                // Array elements that are not objects, such as numbers or strings, are skipped.
                if(cf.isJsonObject()){
                    JsonObject o = cf.getAsJsonObject();
                    CustomField f = new CustomField();
                    // Each element needs a name; a null value leaves value unset.
                    f.setName(o.get("name").getAsString());
                    if(!o.get("value").isJsonNull()) f.setValue(o.get("value").getAsString());
                    // The id is computed from the object's hashCode after name and value are set,
                    // not read from the JSON.
                    f.setId(f.hashCode());
                    cfields.add(f);
                }
            }

            item.setCustomFields(cfields);

        }

        // photoSmall and photo are never read here, so they stay null on the returned User.
        return item;
    }
}

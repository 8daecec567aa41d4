/*
 * Builds a UnitsGroup from JSON, copying id, creator and name and keeping the units array as text.
 */
package ru.rallerel.gelios.core.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class UnitsGroupDeserializer implements JsonDeserializer<UnitsGroup> {

    @Override
    public UnitsGroup deserialize(JsonElement json,
                                         Type typeOfT,
                                         JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        final UnitsGroup item = new UnitsGroup();


        // All four keys must be present, even if null, because get returns null for a missing key
        // before isJsonNull is called.
        if (!jsonObject.get("id").isJsonNull())
            item.setId(jsonObject.get("id").getAsLong());

        if (!jsonObject.get("creator").isJsonNull())
            item.setCreator(jsonObject.get("creator").getAsLong());

        if (!jsonObject.get("name").isJsonNull())
            item.setName(jsonObject.get("name").getAsString());

        if (!jsonObject.get("units").isJsonNull())
            item.setUnits(jsonObject.get("units").getAsJsonArray().toString());

        return item;
    }
}

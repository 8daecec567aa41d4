/*
 * Creates a geozone on the server through the create_geozone command. Params holds the zone's
 * group, name, vertices, description, area, perimeter, radius and documented area. A caller either
 * passes a ready Params to the second constructor, or uses the first constructor and fills the
 * fresh Params through chained setters. loadDataFromNetwork serializes Params with the Gson from
 * BaseRequestExt and sends it via GeliosClient.get. It maps the JSON reply to a Result holding
 * either an error code with text or Data with the unit_id value.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class CreateGeoZoneRequest extends BaseRequestExt<CreateGeoZoneRequest.Params, CreateGeoZoneRequest.Result> {
    private static final Logger logger = LoggerFactory.getLogger(CreateGeoZoneRequest.class);

    public static class Result extends BaseAnswer<Data> {
        public Result(int code, String errorText, Data data) {
            super(code, errorText, data);
        }
    }

    /**
     * Success payload. Only the top-level unit_id key is read, and unitId stays 0 when that key is
     * absent.
     */
    public static class Data {
        @SerializedName("unit_id")
        public long unitId;
    }

    /**
     * The numeric fields are boxed, so any left null are omitted from the JSON instead of being
     * sent as 0. A caller can therefore send only the fields it set.
     */
    public static class Params {

        @SerializedName("id_group")
        private Long groupId;
        @SerializedName("name")
        private String name;
        /**
         * The vertices go as one preformatted string; this class neither builds nor checks its
         * format.
         */
        @SerializedName("coords")
        private String coords;
        @SerializedName("description")
        private String description;
        @SerializedName("surface_area")
        private Double surfaceArea;
        /**
         * The key is spelled perimenter, the same as the field, and the server receives exactly
         * this key.
         */
        @SerializedName("perimenter")
        private Double perimenter;
        @SerializedName("radius")
        private Double radius;
        /**
         * Unlike surfaceArea, this value is a String, so it is sent as a JSON string.
         */
        @SerializedName("docs_surface_area")
        private String docsSurfaceArea;

        /**
         * @param groupId Идентификатор группы зон.
         */
        public void setGroupId(Long groupId) {
            this.groupId = groupId;
        }

        /**
         * @param name Наименование геозоны
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * @param coords Вершины геозоны.
         */
        public void setCoords(String coords) {
            this.coords = coords;
        }

        /**
         * @param description Описание геозоны
         */
        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * @param surfaceArea Площадь геозоны в гектарах
         */
        public void setSurfaceArea(Double surfaceArea) {
            this.surfaceArea = surfaceArea;
        }

        /**
         * @param perimenter Периметр геозоны в метрах.
         */
        public void setPerimenter(Double perimenter) {
            this.perimenter = perimenter;
        }

        /**
         * @param radius Радиус в метрах.
         */
        public void setRadius(Double radius) {
            this.radius = radius;
        }

        /**
         * @param docsSurfaceArea Площадь зоны исходя из документов
         */
        public void setDocsSurfaceArea(String docsSurfaceArea) {
            this.docsSurfaceArea = docsSurfaceArea;
        }
    }

    public CreateGeoZoneRequest(String username, String password) {
        super(Result.class, "create_geozone", username, password, new Params());
        // Params does not override toString, so this logs the object identity rather than its
        // values.
        logger.debug(params.toString());
    }


    /**
     * Uses the caller's Params object itself. Setters called on this request therefore also change
     * that object, and any changes the caller makes before execution are sent.
     */
    public CreateGeoZoneRequest(String username, String password, Params params) {
        super(Result.class, "create_geozone", username, password, params);
        logger.debug(params.toString());
    }

    /**
     * @param groupId Идентификатор группы зон.
     */
    public CreateGeoZoneRequest setGroupId(Long groupId) {
        params.setGroupId(groupId);
        return this;
    }

    /**
     * @param name Наименование геозоны
     */
    public CreateGeoZoneRequest setName(String name) {
        params.setName(name);
        return this;
    }

    /**
     * @param coords Вершины геозоны.
     */
    public CreateGeoZoneRequest setCoords(String coords) {
        params.setCoords(coords);
        return this;
    }

    /**
     * @param description Описание геозоны
     */
    public CreateGeoZoneRequest setDescription(String description) {
        params.setDescription(description);
        return this;
    }

    /**
     * @param surfaceArea Площадь геозоны в гектарах
     */
    public CreateGeoZoneRequest setSurfaceArea(Double surfaceArea) {
        params.setSurfaceArea(surfaceArea);
        return this;
    }

    /**
     * @param perimenter Периметр геозоны в метрах.
     */
    public CreateGeoZoneRequest setPerimenter(Double perimenter) {
        params.setPerimenter(perimenter);
        return this;
    }

    /**
     * @param radius Радиус в метрах.
     */
    public CreateGeoZoneRequest setRadius(Double radius) {
        params.setRadius(radius);
        return this;
    }

    /**
     * @param docsSurfaceArea Площадь зоны исходя из документов
     */
    public CreateGeoZoneRequest setDocsSurfaceArea(String docsSurfaceArea) {
        params.setDocsSurfaceArea(docsSurfaceArea);
        return this;
    }

    @Override
    public Result loadDataFromNetwork() throws Exception {
        // Logs the params JSON in the same form in which it is sent.
        logger.debug(gson.toJson(params));
        JsonElement jsonElement = getService().get(svc, username, password, gson.toJson(params));
        logger.debug(jsonElement.toString());

        if (jsonElement.isJsonObject()) {
            JsonObject o = jsonElement.getAsJsonObject();
            // An error is reported only when data_error is present and non-empty. For example,
            // {"error":2,"data_error":"no group"} gives Result(2, "no group", null), while a reply
            // with an empty data_error counts as success.
            if (o.get("error") != null && o.get("data_error") != null && !o.get("data_error").getAsString().isEmpty()) {
                return new Result(o.get("error").getAsInt(), o.get("data_error").getAsString(), null);
            } else {
                // Success parses the whole reply as Data, giving code 0, empty text and whatever
                // unit_id sits at the top level.
                return new Result(0, "", gson.fromJson(jsonElement, Data.class));
            }
        } else {
            // A reply that is not a JSON object returns null instead of a Result.
            return null;
        }
    }
}

/*
 * Stores a report kind as a Realm object keyed by id, with a type string and a description in two
 * languages held in desc_en and desc_ru.
 */
package ru.rallerel.gelios.core.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Report extends RealmObject {
    @PrimaryKey
    private long id;

    /**
     * No field has a serialized-name annotation, so any name-based JSON mapping must use these
     * exact field names.
     */
    private String type;

    private String desc_en;

    private String desc_ru;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc_en() {
        return desc_en;
    }

    public void setDesc_en(String desc_en) {
        this.desc_en = desc_en;
    }

    public String getDesc_ru() {
        return desc_ru;
    }

    public void setDesc_ru(String desc_ru) {
        this.desc_ru = desc_ru;
    }
}

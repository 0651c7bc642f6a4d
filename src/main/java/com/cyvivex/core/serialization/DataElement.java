package com.cyvivex.core.serialization;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * One resource object of a JSONAPI document: its type and id, with attributes and relationships
 * kept raw for the parser.
 */
public class DataElement {

    private String id;
    private String type;
    private JsonElement attributes;
    private JsonElement relationships;
    @SerializedName("updated_at")
    private String updatedAt;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public JsonElement getAttributes() {
        return attributes;
    }

    public JsonElement getRelationships() {
        return relationships;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}

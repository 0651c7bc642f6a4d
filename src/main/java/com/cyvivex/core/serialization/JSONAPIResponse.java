/*
 * Holds the top-level members of a JSON:API document as raw Gson trees, so each section can be
 * interpreted later. The parser also reads each relationship object through this class, using only
 * its data member. Field names match the JSON member names, except jsonApi, which maps from
 * "jsonapi".
 */
package com.cyvivex.core.serialization;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * Data Transfer Object (DTO) for the JSONAPI response objects.
 */
public class JSONAPIResponse {

    /**
     * This is either a single resource object or an array; it is kept untyped so one class serves
     * both shapes.
     */
    private JsonElement data;
    /**
     * The parser treats any non-null value here as a failed response.
     */
    private JsonElement errors;
    private JsonElement meta;
    @SerializedName("jsonapi")
    private JsonElement jsonApi;
    private JsonElement links;
    /**
     * Holds related resources that are looked up by type and id when relationships are linked.
     */
    private JsonElement included;
    private JsonElement operations;

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }

    public JsonElement getErrors() {
        return errors;
    }

    public void setErrors(JsonElement errors) {
        this.errors = errors;
    }

    public JsonElement getMeta() {
        return meta;
    }

    public void setMeta(JsonElement meta) {
        this.meta = meta;
    }

    public JsonElement getJsonApi() {
        return jsonApi;
    }

    public void setJsonApi(JsonElement jsonApi) {
        this.jsonApi = jsonApi;
    }

    public JsonElement getLinks() {
        return links;
    }

    public void setLinks(JsonElement links) {
        this.links = links;
    }

    public JsonElement getIncluded() {
        return included;
    }

    public void setIncluded(JsonElement included) {
        this.included = included;
    }

    public JsonElement getOperations() {
        return operations;
    }

    public void setOperations(JsonElement operations) {
        this.operations = operations;
    }
}

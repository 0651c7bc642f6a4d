package com.cyvivex.core.serialization;

import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.exception.FormattingException;
import com.cyvivex.core.exception.JSONAPIException;
import com.cyvivex.core.exception.SerializationException;
import com.cyvivex.core.impl.GsonSerializer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * JSONAPIParser(Parser) parses a JSONAPI message(provided as JSONAPIResponse).
 */
public class JSONAPIParser {

    /**
     * GsonSerializer that is used for parsing the JSON.
     */
    private GsonSerializer serializer;

    /**
     * Map between the "type" of an object as defined in the JSONAPI response and the class the object is parsed into.
     */
    private Map<String, Class<?>> typeRegistry;

    public JSONAPIParser(GsonSerializer serializer) {
        this.serializer = serializer;
        // Starts empty. Objects whose type was never registered come out as null rather than
        // failing.
        this.typeRegistry = new HashMap<>();
    }

    /**
     * Convert the "data" section of the JSONAPIResponse to a object as defined in the "type" of the data section. The
     * class mapped for the above type has to be registered using registerType (see: {@link #registerType(String, Class)})
     * @param response
     *          JSONAPIResponse that has the "data" that has to be parsed.
     * @param <T>
     *          Type of object (mapped in the JSONAPIResponse to a certain class).
     * @return
     *          Parsed "data" or null if response is null.
     * @throws FansException
     *          If the response has errors or the "data" section can not be parsed.
     */
    public <T> T parseObject(JSONAPIResponse response) throws FansException{
        // A null response gives null, not an exception.
        if (null != response){
            // Errors are checked before data, so a response with errors never reaches data
            // parsing.
            validateResponse(response);
            JsonElement data = response.getData();
            if (null == data || !data.isJsonObject() ){
                throw new FormattingException("Response data is not a JSON object: "+ data);
            }
            //used for linking among all the objects.
            Map<RelationshipKey, Object> includedObjects = parseIncluded(response);
            DataElement dataElement = serializer.deserialize(data, DataElement.class);
            if (null == dataElement){
                throw new FormattingException("Parsing data element returned null");
            }
            return buildObject(dataElement, includedObjects);
        }

        return null;
    }

    /**
     * Convert the "data" section of the JSONAPIResponse to a Array of objects as defined in the "type" of the data section.
     * The class mapped for the above type has to be registered using registerType (see: {@link #registerType(String, Class)})
     * The type of the objects in the Array is passed in the objectType parameter
     * @param response
     *          JSONAPIResponse that has the "data" that has to be parsed.
     * @param objectType
     *          The type of the objects that should be in the array.
     * @param <T>
     *          Type of object (mapped in the JSONAPIResponse to a certain class).
     * @return
     *          Parsed "data" or null if response is null.
     * @throws FansException
     *          If the response has errors or the "data" section can not be parsed.
     */
    public <T> T[] parseArray(JSONAPIResponse response, Class<T> objectType) throws FansException{
        if( null != response){
            validateResponse(response);
            JsonElement data = response.getData();
            if (null == data || !data.isJsonArray() ){
                throw new FormattingException("Response data is not a JSON array: "+data);
            }
            JsonArray jsonArray = (JsonArray) data;

            // This check comes after the data shape check, so malformed data reports a
            // FormattingException first.
            if (objectType == null) {
                throw new NullPointerException("Array type is null");
            }
            //used for linking among all the objects in the Array.
            Map<RelationshipKey, Object> includedObjects = parseIncluded(response);

            int dataElementsCount = jsonArray.size();
            // A generic array cannot be created directly, so it is built by reflection. Slots for
            // unregistered types stay null. A registered class that is not an objectType throws
            // ArrayStoreException.
            T[] parsedArray = (T[]) Array.newInstance(objectType, dataElementsCount);
            for(int i =0; i<dataElementsCount; i++){
                JsonElement dataElementJson = jsonArray.get(i);
                DataElement dataElement = serializer.deserialize(dataElementJson, DataElement.class);
                if (null == dataElement){
                    throw new FormattingException("Parsing data element returned null. JsonElement is: "+ dataElementJson);
                }
                parsedArray[i] = buildObject(dataElement, includedObjects);
            }
            return parsedArray;
        }
        return null;
    }

    /**
     * Build (Parse) a single object.
     * @param dataElement
     *          DataElement that has the "attributes" of the object that has to be parsed(as Gson JsonElement).
     * @param includedObjects
     *          Map of all the parsed objects in the JSONAPIResponse. Used for linking the object.
     * @param <T>
     *          Type of object
     * @return
     *          The parsed object, or null if no class is registered for its type.
     * @throws FormattingException
     * @throws SerializationException
     */
    private <T> T buildObject(DataElement dataElement, Map<RelationshipKey, ?> includedObjects)throws FormattingException, SerializationException {

        JsonElement attributes = dataElement.getAttributes();
        if (null == attributes || !attributes.isJsonObject()){
            throw new FormattingException("Unexpected format for attributes for Object of type "+ dataElement.getType() +" and id "+ dataElement.getId() +": "+ attributes);
        }
        JsonObject attributesObject = (JsonObject) attributes;
        // always add PK and update date; frequently used
        attributesObject.addProperty("id", dataElement.getId());
        attributesObject.addProperty("updated_at", dataElement.getUpdatedAt());

        T result = null;

        String objectType = dataElement.getType();
        // A missing registration is not an error: the method returns null.
        Class objectClass = typeRegistry.get(objectType);
        if (null != objectClass) {
            // Great - we have associated object type with POJO
            result = (T) serializer.deserialize(attributesObject, objectClass);
            // A null map means no linking. This happens in parseIncluded's first pass, and
            // whenever the response has no usable "included" array.
            if (null != includedObjects) {
                linkRelationships(dataElement, result, includedObjects);
            }
        }

        return result;
    }

    /**
     * Throws a JSONAPIException if the response carries errors.
     * @param response
     * @throws JSONAPIException
     */
    private void validateResponse(JSONAPIResponse response) throws SerializationException {
        // Any non-null errors element rejects the whole response, even an empty one. The exception
        // is built without the error contents.
        if (null != response && null != response.getErrors()){
            JSONAPIException exception = new JSONAPIException();
            throw exception;
        }
    }

    /**
     * Register the class that is responsible for building this objectType. See {@link #typeRegistry}
     * @param objectType
     *          As defined in the "type" attribute for a "data" of the JSONAPIResponse.
     * @param classNameClass
     *          The class that needs to be built.
     */
    public void registerType(String objectType, Class<?> classNameClass) {
        typeRegistry.put(objectType, classNameClass);
    }

    /**
     * Parse the "included" section of the JSONAPIResponse's JsonElement.
     * @param response
     *          JSONAPIResponse with the JsonElement that has the "included" section.
     * @return
     *          Map of all the included objects.
     * @throws FormattingException
     * @throws SerializationException
     */
    private Map<RelationshipKey, Object> parseIncluded(JSONAPIResponse response) throws FormattingException, SerializationException{

        JsonElement included = response.getIncluded();

        Map<RelationshipKey, Object> includedObjects = null;
        // When "included" is absent or not an array, the result is null and callers skip linking.
        if (!isAbsent(included) && included.isJsonArray()){
            JsonArray includedObjectsJsonArray = (JsonArray) included;
            int elementsCount = includedObjectsJsonArray.size();

            // Two passes let an included object link to one that appears later in the array.
            // Objects are built unlinked first, then linked. A duplicate type and id pair replaces
            // the earlier entry.
            includedObjects = new HashMap<>(elementsCount);
            DataElement[] dataElements = new DataElement[elementsCount];
            Object[] objectsBuilt = new Object[elementsCount];
            for(int i = 0; i<elementsCount; i++){
                JsonElement jsonElement = includedObjectsJsonArray.get(i);
                dataElements[i] = serializer.deserialize(jsonElement, DataElement.class);
                if (null != dataElements[i]) {
                    // first prepare the built object to build the relationship network later on
                    objectsBuilt[i] = buildObject(dataElements[i], null);
                    // Unregistered types are stored with a null value. A missing type makes the
                    // key throw FormattingException.
                    includedObjects.put( new RelationshipKey(dataElements[i].getType(), dataElements[i].getId()), objectsBuilt[i]);
                }
            }
            for(int i = 0; i<elementsCount; i++) {
                if (dataElements[i] != null && objectsBuilt[i] != null) {
                    linkRelationships(dataElements[i], objectsBuilt[i], includedObjects);
                }
            }
        }

        return includedObjects;
    }

    /**
     * link Relationships between objects.
     * @param dataElement
     *          DataElement with relationships section that needs to be linked.
     * @param targetObject
     *          Object that is built out of the dataElement.
     * @param includedObjects
     *          The map of all included objects (to get the linked objects from) that can be related targetObject.
     * @throws FormattingException
     * @throws SerializationException
     */
    private void linkRelationships(DataElement dataElement, Object targetObject, Map<RelationshipKey, ?> includedObjects) throws FormattingException, SerializationException {
        // Nothing to link for unregistered types, whose built object is null.
        if (dataElement == null || targetObject == null) {
            return;
        }

        JsonElement relationships = dataElement.getRelationships();
        if (!isAbsent(relationships) && relationships.isJsonObject()) {

            JsonObject relationshipsObject = (JsonObject) relationships;

            // key = source object's field, value = JSONAPIResponse which has either linked object or array of linked objects
            for (Map.Entry<String, JsonElement> entry : relationshipsObject.entrySet()) {
                String fieldName = entry.getKey();

                JsonElement relationshipJsonElement = entry.getValue();
                if (isAbsent(relationshipJsonElement) || !relationshipJsonElement.isJsonObject()) {
                    continue;
                }

                JsonObject relationshipJsonElementObject = (JsonObject) relationshipJsonElement;
                // Each relationship value is read as a nested response; only its "data", the
                // reference or references, is used.
                JSONAPIResponse jsonapiResponse = serializer.deserialize(relationshipJsonElementObject, JSONAPIResponse.class);
                if (jsonapiResponse == null) {
                    continue;
                }

                JsonElement linkedObjectRef = jsonapiResponse.getData();

                // A null or missing "data" leaves the field as deserialized from attributes.
                if (isAbsent(linkedObjectRef)) {
                    continue;
                }

                Object fieldObject = null;

                if (linkedObjectRef.isJsonObject()) { // one to one relationship
                    // An unresolved reference gives null, and the field is then left unchanged.
                    fieldObject = findIncluded(linkedObjectRef, includedObjects);
                } else if (linkedObjectRef.isJsonArray()) { // one to many relationship
                    JsonArray linkedObjectRefsArray = (JsonArray) linkedObjectRef;
                    // An empty reference array leaves the field untouched rather than setting an
                    // empty array.
                    if (linkedObjectRefsArray.size() > 0) {

                        // field in the destination object. Only array fields are filled, using the
                        // array's component type
                        Field destinationField = ParsingUtil.getField(targetObject, fieldName);

                        if (destinationField != null) {
                            Class<?> destinationFieldType = destinationField.getType();

                            // To-many relationships are only applied to array fields; List or
                            // other collection fields are skipped.
                            if (destinationFieldType.isArray()) {
                                Class<?> desitnationArrayComponentType = destinationFieldType.getComponentType();

                                // we create array of the component types - because it is harder to make array from already built objects
                                fieldObject = Array.newInstance(desitnationArrayComponentType, linkedObjectRefsArray.size());
                                for (int i = 0; i < linkedObjectRefsArray.size(); i++) {
                                    // References not found in "included" become null elements.
                                    // Array.set throws IllegalArgumentException if an included
                                    // object is not of the component type.
                                    Array.set(fieldObject, i, findIncluded(linkedObjectRefsArray.get(i), includedObjects));
                                }
                            }
                        }
                    }
                }

                if (fieldObject != null) {
                    // setField rejects a value whose class does not fit the field's type.
                    ParsingUtil.setField(targetObject, fieldName, fieldObject);
                }
            }
        }
    }

    /**
     * Only the reference's type and id are read; the result is the already built included object,
     * or null.
     */
    private Object findIncluded(JsonElement linkedObjectRef, Map<RelationshipKey, ?> includedObjects) throws FormattingException, SerializationException {
        DataElement dataElement = serializer.deserialize(linkedObjectRef, DataElement.class);
        return (dataElement != null) ?
                includedObjects.get(new RelationshipKey(dataElement.getType(), dataElement.getId())) : null;
    }

    private boolean isAbsent(JsonElement element) {
        return (element == null || element.isJsonNull());
    }

    /**
     * Map key for included objects. Type must be non-null (enforced in the constructor), and id is
     * expected non-null by equals and hashCode.
     */
    private static class RelationshipKey {
        private String type;
        private String id;

        RelationshipKey(String type, String id) throws FormattingException {
            if (type == null) {
                throw new FormattingException("Type can not be null. Object id is: " + id);
            }

            this.type = type;
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            RelationshipKey that = (RelationshipKey) o;

            if (!id.equals(that.id)) return false;
            if (!type.equals(that.type)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Combines both parts so the same id under different types gives distinct keys.
            int result = type.hashCode();
            result = 31 * result + id.hashCode();
            return result;
        }
    }
}

/*
 * Converts between Java model objects and the JSON bodies of HTTP requests and responses. It
 * builds Gson instances configured per model type from ServerProperty, ServerIgnore and ServerType
 * annotations, and it reads response streams into RequestResult values. Field-name maps and
 * exclusion sets are computed over a class and all its superclasses and memoized in static
 * hashtables, one pair of caches per direction, so later Gson builds for the same type skip the
 * reflection. Response readers stream through a lenient JsonReader, find the "Result" member (plus
 * "Count" or "ModifiedAt" where relevant), and pass entity objects to deserializeSingleEntity,
 * which also copies unmapped JSON members into dynamic items. Serialization merges an item's
 * custom properties into Gson's output before writing bytes, and error bodies are turned into an
 * EverliveException.
 */
package com.fenrato.everlive.sdk.core.transport;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.fenrato.everlive.sdk.core.DateTimeUnspecifiedHandling;
import com.fenrato.everlive.sdk.core.DateTimeValuesProcessing;
import com.fenrato.everlive.sdk.core.EverliveConnectionSettings;
import com.fenrato.everlive.sdk.core.interfaces.BaseItem;
import com.fenrato.everlive.sdk.core.interfaces.DynamicItem;
import com.fenrato.everlive.sdk.core.model.base.DynamicData;
import com.fenrato.everlive.sdk.core.model.base.ErrorType;
import com.fenrato.everlive.sdk.core.model.base.ItemBase;
import com.fenrato.everlive.sdk.core.model.result.CreateResultItem;
import com.fenrato.everlive.sdk.core.model.system.GeoPoint;
import com.fenrato.everlive.sdk.core.result.RequestResult;
import com.fenrato.everlive.sdk.core.serialization.EverliveDateAdapter;
import com.fenrato.everlive.sdk.core.serialization.EverliveUUIDAdapter;
import com.fenrato.everlive.sdk.core.serialization.JsonFieldNamesExclusionStrategy;
import com.fenrato.everlive.sdk.core.serialization.JsonFieldNamingStrategy;
import com.fenrato.everlive.sdk.core.serialization.ServerIgnore;
import com.fenrato.everlive.sdk.core.serialization.ServerProperty;
import com.fenrato.everlive.sdk.core.serialization.ServerType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Stateless apart from the static caches below, which are created lazily on first use and never
 * cleared, so an entry computed for a class stays for the life of the class loader.
 */
public class JsonHelper {
    /**
     * Maps a class to a list holding the class itself first, followed by its superclasses from
     * nearest to farthest, as ClassUtils.getAllSuperclasses returns them.
     */
    private static Hashtable<Class, List<Class>> parentAndSelfClassesCache;

    /**
     * Java field names that Gson must skip when writing a type, unioned over the type and all its
     * superclasses.
     */
    private static Hashtable<Class, HashSet<String>> excludefieldsCacheForSerialize;
    /**
     * Java field names that Gson must skip when reading a type; a field can be excluded in one
     * direction and kept in the other.
     */
    private static Hashtable<Class, HashSet<String>> excludefieldsCacheForDeserialize;

    /**
     * Field-to-server-name mapping used when writing, holding only fields whose ServerProperty
     * allows writeToServer.
     */
    private static Hashtable<Class, Hashtable<Field, String>> fieldsMapCacheForSerialize;
    /**
     * Field-to-server-name mapping used when reading, holding only fields whose ServerProperty
     * allows readFromServer.
     */
    private static Hashtable<Class, Hashtable<Field, String>> fieldsMapCacheForDeserialize;

    /**
     * Builds the read mapping once per class and returns the cached table afterwards; the type
     * must be a Class because it is cast to one for the hierarchy walk and as the cache key.
     */
    private static Hashtable<Field, String> getFieldMapForDeserializing(Type type) {
        if (JsonHelper.fieldsMapCacheForDeserialize == null)
            JsonHelper.fieldsMapCacheForDeserialize = new Hashtable<Class, Hashtable<Field, String>>();

        if (JsonHelper.fieldsMapCacheForDeserialize.containsKey(type)) {
            return JsonHelper.fieldsMapCacheForDeserialize.get(type);
        }

        // The whole hierarchy is included so annotated fields declared in base classes such as
        // ItemBase are also renamed.
        List<Class> parentAndSelfTypes = getParentAndSelfClasses(type);
        Hashtable<Field, String> result = JsonHelper.createFieldNameMapping(parentAndSelfTypes, false);
        fieldsMapCacheForDeserialize.put((Class) type, result);

        return result;
    }

    /**
     * Same memoization as the read variant but with forSerialization true, so only fields marked
     * writeToServer are mapped; this one is public so callers can pass the result, or a modified
     * copy, to createGsonForSerialize.
     */
    public static Hashtable<Field, String> getFieldMapForSerializing(Type type) {
        if (JsonHelper.fieldsMapCacheForSerialize == null)
            JsonHelper.fieldsMapCacheForSerialize = new Hashtable<Class, Hashtable<Field, String>>();

        if (JsonHelper.fieldsMapCacheForSerialize.containsKey(type)) {
            return JsonHelper.fieldsMapCacheForSerialize.get(type);
        }

        List<Class> parentAndSelfTypes = getParentAndSelfClasses(type);
        Hashtable<Field, String> result = JsonHelper.createFieldNameMapping(parentAndSelfTypes, true);
        fieldsMapCacheForSerialize.put((Class) type, result);

        return result;
    }

    /**
     * Returns the cached set of Java field names to drop when writing this type, computing it over
     * the whole hierarchy on first request.
     */
    private static HashSet<String> getExcludeFieldsForSerializing(Type type) {
        if (excludefieldsCacheForSerialize == null)
            excludefieldsCacheForSerialize = new Hashtable<Class, HashSet<String>>();

        if (excludefieldsCacheForSerialize.containsKey(type)) {
            return excludefieldsCacheForSerialize.get(type);
        }

        List<Class> parentAndSelfTypes = getParentAndSelfClasses(type);
        HashSet<String> result = JsonHelper.createFieldExcludeMap(parentAndSelfTypes, true);
        excludefieldsCacheForSerialize.put((Class) type, result);

        return result;
    }

    /**
     * Read-direction counterpart, also used by deserializeSingleEntity to decide which JSON
     * members are not copied as dynamic values.
     */
    private static HashSet<String> getExcludeFieldsForDeserializing(Type type) {
        if (excludefieldsCacheForDeserialize == null)
            excludefieldsCacheForDeserialize = new Hashtable<Class, HashSet<String>>();

        if (excludefieldsCacheForDeserialize.containsKey(type)) {
            return excludefieldsCacheForDeserialize.get(type);
        }

        List<Class> parentAndSelfTypes = getParentAndSelfClasses(type);
        HashSet<String> result = JsonHelper.createFieldExcludeMap(parentAndSelfTypes, false);
        excludefieldsCacheForDeserialize.put((Class) type, result);

        return result;
    }


    /**
     * The returned list is the cached instance itself, so callers must not modify it; for example,
     * a model class extending ItemBase gives [Model, ItemBase, ..., Object].
     */
    private static List<Class> getParentAndSelfClasses(Type type) {
        if (parentAndSelfClassesCache == null) {
            parentAndSelfClassesCache = new Hashtable<Class, List<Class>>();
        }

        if (parentAndSelfClassesCache.containsKey(type)) {
            return parentAndSelfClassesCache.get(type);
        }

        List<Class> parentAndSelfTypes = new ArrayList<Class>();
        parentAndSelfTypes.add((Class) type);
        parentAndSelfTypes.addAll(ClassUtils.getAllSuperclasses((Class) type));
        parentAndSelfClassesCache.put((Class) type, parentAndSelfTypes);
        return parentAndSelfTypes;
    }

    /**
     * Overload for callers that supply their own field-to-name table, which replaces the cached
     * serialize mapping while the exclusion set still comes from the type.
     */
    public static Gson createGsonForSerialize(EverliveConnectionSettings connectionSettings, Type type,
                                              Hashtable<Field, String> additionalFieldMap) {
        return createGson(connectionSettings, type, additionalFieldMap, true);
    }

    public static Gson createGsonForDeserialize(EverliveConnectionSettings connectionSettings, Type type,
                                                Hashtable<Field, String> additionalFieldMap) {
        return createGson(connectionSettings, type, additionalFieldMap, false);
    }


    /**
     * Plain overloads pass null so createGson falls back to the cached mapping for the type.
     */
    public static Gson createGsonForSerialize(EverliveConnectionSettings connectionSettings, Type type) {
        return createGson(connectionSettings, type, null, true);
    }

    public static Gson createGsonForDeserialize(EverliveConnectionSettings connectionSettings, Type type) {
        return createGson(connectionSettings, type, null, false);
    }


    /**
     * Combines the naming and exclusion data for one direction with date and UUID adapters; a new
     * Gson is built on every call, but the reflection results underneath come from the caches.
     */
    private static Gson createGson(EverliveConnectionSettings connectionSettings, Type type,
                                   Hashtable<Field, String> additionalFieldMap, boolean forSerialize) {
        HashSet<String> fieldsToExclude;
        Hashtable<Field, String> fieldNameMap;
        GsonBuilder gb = new GsonBuilder();

        if (forSerialize) {
            // A non-null additionalFieldMap fully replaces the cached mapping rather than being
            // merged with it.
            fieldNameMap = additionalFieldMap == null ? getFieldMapForSerializing(type) : additionalFieldMap;
            fieldsToExclude = getExcludeFieldsForSerializing(type);
        } else {
            fieldNameMap = additionalFieldMap == null ? getFieldMapForDeserializing(type) : additionalFieldMap;
            fieldsToExclude = getExcludeFieldsForDeserializing(type);
        }


        gb.setFieldNamingStrategy(new JsonFieldNamingStrategy(fieldNameMap));
        gb.setExclusionStrategies(new JsonFieldNamesExclusionStrategy(fieldsToExclude));

        // Both inbound and outbound date settings go to one adapter, so the same Gson can read and
        // write dates according to the connection settings.
        DateTimeValuesProcessing inBoundProcessing = connectionSettings.getInBoundDateTimeProcessing();
        DateTimeValuesProcessing outBoundProcessing = connectionSettings.getOutBoundDateTimeProcessing();
        DateTimeUnspecifiedHandling unspecifiedHandling = connectionSettings.getDateTimeUnspecifiedHandling();
        EverliveDateAdapter dateAdapter = new EverliveDateAdapter(inBoundProcessing,
                outBoundProcessing, unspecifiedHandling);
        gb.registerTypeAdapter(Date.class, dateAdapter);
        gb.registerTypeAdapter(UUID.class, new EverliveUUIDAdapter());
        return gb.create();
    }

    /**
     * Looks only at fields declared directly on this class; superclass fields are handled by
     * createFieldNameMapping iterating the hierarchy list.
     */
    static Hashtable<Field, String> createFieldNameMappingForSingleType(Type type, boolean forSerialization) {
        Hashtable<Field, String> map = new Hashtable<Field, String>();
        Field[] fields = ((Class) type).getDeclaredFields();
        for (Field currentField : fields) {
            ServerProperty propertyAnnotation = currentField.getAnnotation(ServerProperty.class);
            if (propertyAnnotation != null) {
                // Direction filter: a field with writeToServer false is left unmapped when
                // writing, and one with readFromServer false is left unmapped when reading, so
                // Gson would fall back to its default name unless the exclusion set also drops it.
                if ((forSerialization && propertyAnnotation.writeToServer() ||
                        (!forSerialization && propertyAnnotation.readFromServer()))) {
                    map.put(currentField, propertyAnnotation.value());
                }

                // process generics
                if (!StringUtils.isEmpty(propertyAnnotation.genericClassName())) {
                    // genericClassName names the element type of a generic field, whose own
                    // annotated fields (and its superclasses') are merged in so Gson can rename
                    // them when it serializes the nested elements; a name that cannot be loaded is
                    // silently ignored.
                    try {
                        Class genericType = ClassUtils.getClass(propertyAnnotation.genericClassName());
                        List<Class> genericParentAndSelfTypes = getParentAndSelfClasses(genericType);
                        Hashtable<Field, String> genericTypeMappings =
                                createFieldNameMapping(genericParentAndSelfTypes, forSerialization);

                        map.putAll(genericTypeMappings);

                    } catch (ClassNotFoundException e) {
                        // skip if cannot find class.
                    }
                }
            }

            // A field whose type is a non-primitive class annotated with ServerType has that
            // type's declared fields mapped too, so nested objects are renamed; only the nested
            // type's own declared fields are walked here, not its superclasses.
            Boolean isPrimitive = ClassUtils.isPrimitiveOrWrapper(currentField.getType());
            ServerType st = currentField.getType().getAnnotation(ServerType.class);
            if (!isPrimitive && st != null) {
                Hashtable<Field, String> internalFieldMap = createFieldNameMappingForSingleType(currentField.getType(), forSerialization);
                map.putAll(internalFieldMap);
            }
        }

        return map;
    }


    /**
     * Collects Java field names, not server names, because the exclusion strategy receives the set
     * of field names to skip.
     */
    static HashSet<String> createFieldExcludeMapForSingleType(Type type, boolean forSerialization) {
        HashSet<String> fieldsToExclude = new HashSet<String>();
        Field[] fields = ((Class) type).getDeclaredFields();

        for (Field f : fields) {
            //serverIgnore
            ServerIgnore annotation = f.getAnnotation(ServerIgnore.class);
            if (annotation != null) {
                fieldsToExclude.add(f.getName());
            }

            //serverProperty
            ServerProperty serverProperty = f.getAnnotation(ServerProperty.class);
            if (serverProperty != null) {

                // A ServerProperty field blocked for the current direction is excluded even though
                // it is annotated, so for example a readFromServer-only field is never sent.
                if ((forSerialization && !serverProperty.writeToServer())
                        || (!forSerialization && !serverProperty.readFromServer())) {
                    fieldsToExclude.add(f.getName());
                }

                // process generics
                if (!StringUtils.isEmpty(serverProperty.genericClassName())) {
                    // As with the name mapping, exclusions of a generic element type are pulled in
                    // from its full hierarchy, and an unknown class name is skipped.
                    try {
                        Class genericType = ClassUtils.getClass(serverProperty.genericClassName());
                        List<Class> genericParentAndSelfTypes = getParentAndSelfClasses(genericType);
                        HashSet<String> genericTypeMappings =
                                createFieldExcludeMap(genericParentAndSelfTypes, forSerialization);
                        fieldsToExclude.addAll(genericTypeMappings);

                    } catch (ClassNotFoundException e) {
                        // skip if cannot find the class
                    }
                }
            }

        }

        return fieldsToExclude;
    }

    /**
     * Field objects from different declaring classes are distinct keys, so merging the per-class
     * tables never overwrites one class's entries with another's.
     */
    static Hashtable<Field, String> createFieldNameMapping(List<Class> types, boolean forSerialization) {
        Hashtable<Field, String> result = new Hashtable<Field, String>();

        for (Class type : types) {
            result.putAll(createFieldNameMappingForSingleType(type, forSerialization));
        }

        return result;
    }

    /**
     * Union of per-class sets; a field name excluded anywhere in the hierarchy is excluded for the
     * whole type, which can also hide a same-named field in another class.
     */
    static HashSet<String> createFieldExcludeMap(List<Class> types, boolean forSerialization) {
        HashSet<String> result = new HashSet<String>();

        for (Class type : types) {
            result.addAll(createFieldExcludeMapForSingleType(type, forSerialization));
        }

        return result;
    }


    /**
     * Expects a body of the form {"Result":[item, ...]} and reads each array element straight from
     * the stream into a CreateResultItem; if the first member is not "Result" the list stays
     * empty.
     */
    public static RequestResult getRequestResultForMultipleCreate(HttpURLConnection conn, EverliveConnectionSettings connectionSettings) throws IOException {
        ArrayList<CreateResultItem> result = new ArrayList<CreateResultItem>();

        Gson gson = JsonHelper.createGsonForSerialize(connectionSettings, CreateResultItem.class);
        JsonReader jsonReader = JsonHelper.createJsonReader(conn.getInputStream());
        jsonReader.setLenient(true);

        jsonReader.beginObject();

        String currentToken = jsonReader.nextName();
        if (ObjectUtils.equals(currentToken, "Result")) {
            jsonReader.beginArray();

            while (jsonReader.hasNext()) {
                CreateResultItem item = gson.fromJson(jsonReader, CreateResultItem.class);
                result.add(item);
            }

            jsonReader.endArray();
        }

        jsonReader.endObject();
        jsonReader.close();

        // No extra dynamic data is attached to a create result.
        return new RequestResult<ArrayList<CreateResultItem>>(result, null);
    }

    /**
     * Reads a body shaped {"Result":{...}} and returns the single created item, or null in the
     * result when the first member is not "Result".
     */
    public static RequestResult getRequestResultForSingleCreate(HttpURLConnection conn,
                                                                EverliveConnectionSettings connectionSettings) throws IOException {
        CreateResultItem result = null;
        Gson gson = JsonHelper.createGsonForSerialize(connectionSettings, CreateResultItem.class);

        JsonReader jsonReader = JsonHelper.createJsonReader(conn.getInputStream());

        jsonReader.beginObject();
        String currentToken = jsonReader.nextName();
        if (ObjectUtils.equals(currentToken, "Result")) {
            result = gson.fromJson(jsonReader, CreateResultItem.class);
        }

        jsonReader.endObject();
        jsonReader.close();

        return new RequestResult<CreateResultItem>(result, null);
    }


    /**
     * Takes an already opened stream rather than a connection; the entity is read through
     * deserializeSingleEntity so dynamic items also receive their unmapped members.
     */
    public static RequestResult getRequestResultForGetById(EverliveConnectionSettings connectionSettings, Type type, InputStream is)
            throws IOException {
        Object result = null;
        JsonReader reader = JsonHelper.createJsonReader(is);
        reader.beginObject();
        String currentToken = reader.nextName();
        if (ObjectUtils.equals(currentToken, "Result")) {
            Gson gson = JsonHelper.createGsonForDeserialize(connectionSettings, type);
            result = deserializeSingleEntity(reader, type, gson);
        }
        reader.endObject();
        // Closing is delegated to Communicator with both the raw stream and the reader.
        Communicator.closeUsedStreams(is, reader);

        return new RequestResult<Object>(result, null);
    }

    /**
     * Wraps the stream in an 8192-character buffer using the platform default charset and enables
     * lenient parsing, so the response does not have to be strictly standard JSON.
     */
    private static JsonReader createJsonReader(InputStream stream) {
        InputStreamReader isr = new InputStreamReader(stream);
        BufferedReader br = new BufferedReader(isr, 8192);
        JsonReader jsonReader = new JsonReader(br);
        jsonReader.setLenient(true);
        return jsonReader;
    }

    /**
     * Walks every top-level member, so "Result" and "Count" are picked up in either order; Count
     * is optional and only becomes dynamic data when present.
     */
    public static RequestResult getRequestResultForGet(HttpURLConnection connection,
                                                       EverliveConnectionSettings connectionSettings, Type type) throws IOException {
        Integer count = null;
        ArrayList<Object> list = null;

        InputStream is = connection.getInputStream();
        JsonReader reader = createJsonReader(is);
        reader.setLenient(true);

        reader.beginObject();

        while (reader.hasNext()) {
            String currentToken = reader.nextName();
            if (ObjectUtils.equals(currentToken, "Result")) {
                list = createDataArray(reader, connectionSettings, type);
            }

            if (ObjectUtils.equals(currentToken, "Count")) {
                count = reader.nextInt();
            }
        }

        reader.endObject();
        Communicator.closeUsedStreams(is, reader);

        DynamicData dynamicData = null;
        // When the response carries a count, it is exposed as the "Count" entry of a DynamicData,
        // for example {"Result":[...],"Count":42} gives a list plus Count 42; otherwise the
        // dynamic data is null.
        if (count != null) {
            HashMap<String, Object> additionalFields = new HashMap<String, Object>();
            additionalFields.put("Count", count);
            dynamicData = new DynamicData(additionalFields);
        }

        return new RequestResult<ArrayList<Object>>(list, dynamicData);
    }

    /**
     * One Gson is built for the whole array and shared by every element, avoiding a rebuild per
     * entity.
     */
    private static ArrayList createDataArray(JsonReader jsonReader, EverliveConnectionSettings connectionSettings, Type type) throws IOException {
        ArrayList resultList = new ArrayList();
        jsonReader.beginArray();

        Gson gson = JsonHelper.createGsonForDeserialize(connectionSettings, type);

        while (jsonReader.hasNext()) {
            Object result = deserializeSingleEntity(jsonReader, type, gson);
            resultList.add(result);
        }

        jsonReader.endArray();

        return resultList;
    }

    /**
     * Each entity is parsed into a JsonObject tree first because the same members are needed
     * twice: once for Gson's typed mapping and once for copying unknown members into dynamic
     * items.
     */
    public static Object deserializeSingleEntity(JsonReader jsonReader, Type type, Gson gson) {
        Object result;
        HashSet<String> exclude = getExcludeFieldsForDeserializing(type);
        Hashtable<Field, String> additionalFieldMap = getFieldMapForDeserializing(type);

        JsonParser jp = new JsonParser();
        JsonObject jo = jp.parse(jsonReader).getAsJsonObject();
        result = gson.fromJson(jo, type);

        // A JSON member is copied as a dynamic value only when it is neither in the read exclusion
        // set nor one of the mapped server names; Hashtable.contains checks values, which here are
        // the server names.
        if (result instanceof DynamicItem) {
            for (Map.Entry<String, JsonElement> entry : jo.entrySet()) {
                if (!exclude.contains(entry.getKey()) && !additionalFieldMap.contains(entry.getKey())) {
                    Object value = deserializeValue(gson, entry.getValue());
                    // Null values are not copied, and setValue is only called when the object is
                    // also a BaseItem.
                    if (value != null && result instanceof BaseItem) {
                        ((BaseItem) result).setValue(entry.getKey(), value);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Converts a JSON tree into plain Java values recursively: booleans, Numbers, Dates, Strings,
     * ArrayLists, GeoPoints or Hashtables, and null for JSON null.
     */
    private static Object deserializeValue(Gson gson, JsonElement jsonElement) {

        if (jsonElement.isJsonNull()) return null;

        if (jsonElement.isJsonPrimitive()) {
            JsonPrimitive jsonPrimitive = jsonElement.getAsJsonPrimitive();

            if (jsonPrimitive.isBoolean()) {
                return jsonPrimitive.getAsBoolean();
            }

            if (jsonPrimitive.isNumber()) {
                return jsonPrimitive.getAsNumber();
            }

            // A string is first test-parsed as ISO 8601; if that succeeds it is parsed again
            // through Gson so the registered date adapter applies the connection's inbound date
            // processing, otherwise the raw string is kept.
            if (jsonPrimitive.isString()) {
                Date date = EverliveDateAdapter.parseDateWithIso8601Format(jsonPrimitive.getAsString());
                if (date != null) {
                    return gson.fromJson(jsonPrimitive, Date.class);
                } else {
                    return jsonPrimitive.getAsString();
                }
            }
        }

        if (jsonElement.isJsonArray()) {
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            ArrayList<Object> resultCollection = new ArrayList<Object>();
            for (JsonElement element : jsonArray) {
                resultCollection.add(deserializeValue(gson, element));
            }
            return resultCollection;
        }

        if (jsonElement.isJsonObject()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();

            // An object is treated as a GeoPoint only when it has exactly two members, latitude
            // and longitude; for example {"latitude":1,"longitude":2} becomes a GeoPoint, while
            // adding a third key yields a Hashtable instead.
            boolean size = jsonObject.entrySet().size() == 2;
            if (jsonObject.has("latitude") && jsonObject.has("longitude") && size) {
                return gson.fromJson(jsonObject, GeoPoint.class);
            }

            Hashtable<Object, Object> item = new Hashtable<Object, Object>();

            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                item.put(entry.getKey(), deserializeValue(gson, entry.getValue()));
            }

            return item;

        }

        return null;
    }

    /**
     * Assumes the first member of the body is the boolean result and reads nothing after it before
     * closing.
     */
    public static RequestResult getBooleanRequestResult(HttpURLConnection connection) throws IOException {
        InputStream is = connection.getInputStream();
        JsonReader reader = createJsonReader(is);
        reader.beginObject();
        reader.nextName();//skip Result
        Boolean aBoolean = reader.nextBoolean();
        Communicator.closeUsedStreams(is, reader);

        return new RequestResult<Boolean>(aBoolean, null);
    }

    /**
     * Reads the first member's value as an integer count, for example {"Result":7} gives 7;
     * remaining content is not parsed before the streams are closed.
     */
    public static RequestResult getRequestResultForCount(HttpURLConnection connection) throws IOException {
        InputStream is = connection.getInputStream();
        JsonReader reader = createJsonReader(is);
        reader.beginObject();
        reader.nextName(); //skip Result;
        Integer integer = reader.nextInt();
        Communicator.closeUsedStreams(is, reader);

        return new RequestResult<Integer>(integer, null);
    }


    /**
     * Writes a JSON array by streaming each item's text with commas only between items, so an
     * empty list produces "[]"; bytes use the platform default charset.
     */
    public static void serializeList(Gson gson, List sourceList, OutputStream os) throws IOException {
        os.write("[".getBytes());
        for (int i = 0; i < sourceList.size(); i++) {
            Object oneItem = sourceList.get(i);
            serializeSingleObjectToJson(oneItem, gson, os);

            if (i != sourceList.size() - 1) {
                os.write(",".getBytes());
            }
        }
        os.write("]".getBytes());
    }

    /**
     * For ItemBase values the custom properties are written first as "key":value pairs, each
     * followed by a comma (the last comma is dropped when the Gson output is an empty object),
     * and the Gson output is then appended with its opening brace dropped
     * (index 1). For example, custom {"a":1} and Gson output {"Id":"x"} give {"a":1,"Id":"x"}.
     * Other objects are written as Gson produces them.
     */
    public static String generateSerializationStringForSingleObject(Object oneItem, Gson gson) {
        StringBuilder builder = new StringBuilder();
        int index = 0;
        if (oneItem instanceof ItemBase) {
            builder.append("{");
            ItemBase item = (ItemBase) oneItem;
            Map<String, Object> customProps = item.getCustomProperties();
            for (Map.Entry<String, Object> entry : customProps.entrySet()) {
                builder.append(gson.toJson(entry.getKey()) + ":");
                builder.append(gson.toJson(entry.getValue()) + ",");

            }

            index = 1;
        }

        String unfinishedString = gson.toJson(oneItem);
        // Whitespace is removed before the comparison so that an empty Gson object is detected
        // even if it contains spaces or line breaks.
        if (index == 1 && unfinishedString.replaceAll("\\s", "").equals("{}")
                && builder.charAt(builder.length() - 1) == ',') {
            builder.setLength(builder.length() - 1);
        }
        builder.append(unfinishedString.substring(index, unfinishedString.length()));

        return builder.toString();
    }

    /**
     * Writes the merged JSON text as bytes in the platform default charset; the stream is not
     * flushed or closed here.
     */
    public static void serializeSingleObjectToJson(Object oneItem, Gson gson, OutputStream out) throws IOException {
        String jsonString = generateSerializationStringForSingleObject(oneItem, gson);
        out.write(jsonString.getBytes());
    }

    /**
     * Reads the updated count from "Result" and the server timestamp from "ModifiedAt" in any
     * order; ModifiedAt is always added to the dynamic data, as null when missing or unparseable.
     */
    public static RequestResult getRequestResultForUpdate(HttpURLConnection conn) throws IOException {
        InputStream is = conn.getInputStream();
        JsonReader reader = createJsonReader(is);
        reader.beginObject();

        Date modifiedAt = null;
        Integer result = null;
        while (reader.hasNext()) {
            String currentToken = reader.nextName();
            if (ObjectUtils.equals(currentToken, "Result")) {
                result = reader.nextInt();
            }
            if (ObjectUtils.equals(currentToken, "ModifiedAt")) {
                modifiedAt = EverliveDateAdapter.parseDateWithIso8601Format(reader.nextString());
            }
        }
        Communicator.closeUsedStreams(is, reader);
        DynamicData dynamicData = new DynamicData();
        dynamicData.addCustomProperty("ModifiedAt", modifiedAt);
        return new RequestResult<Integer>(result, dynamicData);
    }

    /**
     * Reads the whole error stream into a string, then takes "message" and "errorCode" from the
     * top-level object; the code falls back to UnknownServerError when no ErrorType has a matching
     * code.
     */
    public static RequestResult getErrorStreamRequestResult(HttpURLConnection connection) {
        InputStream stream = connection.getErrorStream();
        String json = convertStreamToString(stream);

        EverliveException exception;
        JsonParser parser = new JsonParser();
        JsonObject jObject = parser.parse(json).getAsJsonObject();

        String message = jObject.getAsJsonPrimitive("message").toString();
        String errorCodeAsString = jObject.getAsJsonPrimitive("errorCode").toString();

        ErrorType errorType = ErrorType.UnknownServerError;
        // Integer.parseInt throws NumberFormatException when the error code text is not a plain
        // integer.
        Integer errorCodeAsInt = Integer.parseInt(errorCodeAsString);

        // The loop does not stop at the first match, so if several ErrorType values share a code
        // the last one in declaration order wins.
        for (ErrorType type : ErrorType.values()) {
            if (ObjectUtils.equals(type.getErrorCode(), errorCodeAsInt)) {
                errorType = type;
            }
        }

        exception = new EverliveException(message, errorType);

        return new RequestResult(exception);
    }

    /**
     * Reads line by line with the platform default charset and appends a newline after every line,
     * including the last; read failures are printed and whatever was read so far is returned, and
     * the stream is always closed in finally.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;

        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return sb.toString();
    }
}

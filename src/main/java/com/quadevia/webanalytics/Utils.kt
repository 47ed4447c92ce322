/*
 * Turns a map received from JS into an org.json JSONObject, recursing through nested maps and
 * arrays.
 */
package com.quadevia.webanalytics

import com.facebook.react.bridge.Dynamic
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import org.json.JSONArray
import org.json.JSONObject

object Utils {
    /**
     * Copies every value of the map, nested maps and arrays included, into a JSONObject.
     */
    fun convertMapToJson(map: ReadableMap): JSONObject {
        val json = JSONObject()
        val iterator = map.keySetIterator()
        while (iterator.hasNextKey()) {
            val key = iterator.nextKey()
            json.put(key, convert(map.getDynamic(key)))
        }
        return json
    }

    private fun convert(value: Dynamic): Any = when (value.type) {
        // JSONObject.NULL, not a Kotlin null, keeps the key in the object, since putting null
        // would drop it.
        ReadableType.Null -> JSONObject.NULL
        ReadableType.Boolean -> value.asBoolean()
        // Every JS number becomes a Double, though integral ones still print without a fraction,
        // so 1.0 prints as 1.
        ReadableType.Number -> value.asDouble()
        ReadableType.String -> value.asString()
        ReadableType.Map -> convertMapToJson(value.asMap())
        ReadableType.Array -> JSONArray().apply {
            val array = value.asArray()
            for (i in 0 until array.size()) put(convert(array.getDynamic(i)))
        }
    }
}

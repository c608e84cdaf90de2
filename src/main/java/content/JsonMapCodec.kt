/*
 * Converts lists of string maps to and from UTF-8 JSON array bytes, each map becoming one JSON
 * object; decode goes through decodeMaps, while encode builds the array itself.
 */
package content

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class JsonMapCodec {

   /**
    * The same charset is used in both directions, so encoded bytes decode back the same way.
    */
   private val charset = Charsets.UTF_8

   @Throws(JSONException::class)
   private fun parseJsonArray(bytes: ByteArray): JSONArray {

      val json = String(bytes, charset)
      return JSONArray(json)
   }

   private fun encodeJsonArray(array: JSONArray): ByteArray {

      val json = array.toString()
      return json.toByteArray(charset)
   }

   private fun decodeMaps(bytes: ByteArray): List<Map<String, String>> {

      val list = mutableListOf<Map<String, String>>()

      try {

         val array = parseJsonArray(bytes)

         // Every element must be an object; a non-object element throws JSONException, which
         // discards the whole result.
         for (position in 0 until array.length()) {
            val map = mutableMapOf<String, String>()
            val jsonObject = array.getJSONObject(position)
            for (key in jsonObject.keys()) {
               map[key] = jsonObject.getString(key)
            }
            list.add(map)
         }

      } catch (exception: JSONException) {
         exception.printStackTrace()
         // Any parse error yields an empty list rather than the maps read so far.
         return emptyList()
      }

      return list
   }

   private fun Map<String, String>.toJsonObject() = JSONObject(this)

   fun encode(data: List<Map<String, String>>): ByteArray {

      val array = JSONArray()

      data.forEach { array.put(it.toJsonObject()) }

      return encodeJsonArray(array)
   }

   fun decode(data: ByteArray) = decodeMaps(data)

}

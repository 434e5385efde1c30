package com.soltavel.live.net;

/**
 * Marker for classes whose field names are the JSON keys Gson maps; they must keep their names.
 */
public interface IDontObfuscate {
}

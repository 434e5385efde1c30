package com.soltavel.live.utils;

/**
 * Pieces of the structured log lines: PREFIX, then fields joined by SEPARATOR.
 */
public class LogFormat {
    public static final String PREFIX = "[live]";
    public static final String SEPARATOR = " | ";

    public enum Status {
        SUCCEED
    }
}

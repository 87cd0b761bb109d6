/*
 * Room calls these methods to store LocalDateTime as text and to read it back. Null maps to null
 * in both directions, and parse throws on text that is not ISO-8601.
 */
package com.telrimex.watchface.data;

import androidx.room.TypeConverter;

import java.time.LocalDateTime;

/**
 * Room 的 LocalDateTime 转换器，按 ISO 文本存储（可按字符串排序）
 */
public class Converters {
    @TypeConverter
    public static String fromDateTime(LocalDateTime time) {
        return time == null ? null : time.toString();
    }

    @TypeConverter
    public static LocalDateTime toDateTime(String value) {
        return value == null ? null : LocalDateTime.parse(value);
    }
}

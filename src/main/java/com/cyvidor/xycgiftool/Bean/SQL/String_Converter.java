/*
 * Converts a List<String> property to a JSON string column with Gson, and back when reading.
 */
package com.cyvidor.xycgiftool.Bean.SQL;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * List<String>和JSON字符串转换
 */
public class String_Converter implements PropertyConverter<List<String>, String> {
    @Override
    public List<String> convertToEntityProperty(String jsonData) {
        List<String> distributionList;
        if (jsonData == null) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic type List<String>, so Gson builds a
        // list of strings rather than an untyped list.
        TypeToken<List<String>> token = new TypeToken<List<String>>() {
        };
        Gson gson = new Gson();
        distributionList = gson.fromJson(jsonData, token.getType());
        return distributionList;
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        // An empty list is stored as NULL, the same as a null list, so an empty list reads back as
        // null.
        if (entityProperty == null || entityProperty.size() == 0) {
            return null;
        } else {
            Gson gson = new Gson();
            return gson.toJson(entityProperty);
        }
    }
}

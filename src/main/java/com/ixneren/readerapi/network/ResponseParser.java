package com.ixneren.readerapi.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixneren.readerapi.beans.SlideFrameModuleItem;

import java.util.List;

public class ResponseParser {

    /** The side-panel modules: a JSON array of arrays of {name, icon, url}; null on bad JSON. */
    public static List<List<SlideFrameModuleItem>> parseSlideFrameModules(String json) {
        try {
            return new Gson().fromJson(json, new TypeToken<List<List<SlideFrameModuleItem>>>() {}.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}

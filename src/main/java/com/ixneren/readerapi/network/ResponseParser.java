package com.ixneren.readerapi.network;

import com.google.gson.reflect.TypeToken;
import com.ixneren.readerapi.beans.SlideFrameModuleItem;
import com.iwanvi.common.utils.JsonUtils;

import java.util.List;

public class ResponseParser {

    /** The side-panel modules: a JSON array of arrays of {name, icon, url}; null on bad JSON. */
    public static List<List<SlideFrameModuleItem>> parseSlideFrameModules(String json) {
        return JsonUtils.fromJson(json, new TypeToken<List<List<SlideFrameModuleItem>>>() {}.getType());
    }
}

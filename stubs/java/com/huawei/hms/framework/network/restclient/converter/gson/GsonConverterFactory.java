// Stand-in for the network kit's Gson converter: bodies of any type go to and from JSON through Gson.
package com.huawei.hms.framework.network.restclient.converter.gson;

import com.google.gson.Gson;
import com.huawei.hms.framework.network.restclient.RestClient;

import java.lang.reflect.Type;

public class GsonConverterFactory extends RestClient.ConverterFactory {
    public Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create() {
        return new GsonConverterFactory(new Gson());
    }

    @Override
    public boolean accepts(Type type) {
        return true;
    }

    @Override
    public String toBody(Object value) {
        return gson.toJson(value);
    }

    @Override
    public Object fromBody(String text, Type type) {
        return gson.fromJson(text, type);
    }
}

// Stand-in for the network kit's REST client: sends and receives String bodies as they are.
package com.huawei.hms.framework.network.restclient;

import java.lang.reflect.Type;

public class ToStringConverterFactory extends RestClient.ConverterFactory {
    @Override
    public boolean accepts(Type type) {
        return type == String.class;
    }

    @Override
    public String toBody(Object value) {
        return (String) value;
    }

    @Override
    public Object fromBody(String text, Type type) {
        return text;
    }
}

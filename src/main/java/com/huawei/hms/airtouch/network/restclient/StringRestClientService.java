/*
 * Declares POST calls for the rest client library, which builds the implementation from these
 * annotations. Headers come from a map, the full target URL is given on each call, and the given
 * string is sent as the request body. Each call returns a Submit whose response is read as a
 * String.
 */
package com.huawei.hms.airtouch.network.restclient;

import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.annotate.Body;
import com.huawei.hms.framework.network.restclient.annotate.ClientConfig;
import com.huawei.hms.framework.network.restclient.annotate.HeaderMap;
import com.huawei.hms.framework.network.restclient.annotate.POST;
import com.huawei.hms.framework.network.restclient.annotate.Url;
import com.huawei.hms.framework.network.restclient.hwhttp.ClientConfiguration;

import java.util.Map;

/**
 * StringRestClientService POST RestClient Service
 */
public interface StringRestClientService {
    /**
     * Plain form, using the client's own settings.
     */
    @POST
    Submit<String> executeRestClientRequest(@HeaderMap Map<String, String> headers, @Url String url,
                                             @Body String requestBodyStr);

    /**
     * Same request as the three-argument form, with a ClientConfiguration passed along for the
     * call.
     */
    @POST
    Submit<String> executeRestClientRequest(@HeaderMap Map<String, String> headers, @Url String url,
                                             @Body String requestBodyStr,
                                             @ClientConfig ClientConfiguration configuration);
}

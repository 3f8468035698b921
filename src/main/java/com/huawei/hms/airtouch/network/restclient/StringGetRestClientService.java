/*
 * Declares GET calls for the rest client library, which builds the implementation from these
 * annotations. Headers come from a map, the full target URL is given on each call, and a second
 * map supplies the query parameters. Each call returns a Submit whose response body is converted
 * to a String.
 */
package com.huawei.hms.airtouch.network.restclient;

import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.annotate.ClientConfig;
import com.huawei.hms.framework.network.restclient.annotate.GET;
import com.huawei.hms.framework.network.restclient.annotate.HeaderMap;
import com.huawei.hms.framework.network.restclient.annotate.QueryMap;
import com.huawei.hms.framework.network.restclient.annotate.Url;
import com.huawei.hms.framework.network.restclient.hwhttp.ClientConfiguration;

import java.util.Map;

/**
 * StringGetRestClientService GET RestClient Service
 */
public interface StringGetRestClientService {
    /**
     * Plain form, using the client's own settings.
     */
    @GET
    Submit<String> executeRestClientRequest(@HeaderMap Map<String, String> headers, @Url String url,
                                                     @QueryMap Map<String, String> queryParams);

    /**
     * Same request as the three-argument form, with a ClientConfiguration passed along for the
     * call.
     */
    @GET
    Submit<String> executeRestClientRequest(@HeaderMap Map<String, String> headers, @Url String url,
                                             @QueryMap Map<String, String> queryParams,
                                             @ClientConfig ClientConfiguration configuration);
}

// Stand-in for the network kit's REST client: one prepared call of a service method.
package com.huawei.hms.framework.network.restclient;

import com.huawei.hms.framework.network.restclient.hwhttp.Response;

import java.io.IOException;

public interface Submit<T> {
    /**
     * Makes the request and answers with the HTTP code, message and the converted body.
     */
    Response<T> execute() throws IOException;
}

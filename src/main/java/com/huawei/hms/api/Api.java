package com.huawei.hms.api;

/**
 * Descriptor of a core service API: its name, and the options type its clients give.
 *
 * @param <O> options of the API
 */
public class Api<O extends Api.ApiOptions> {
    public String apiName;

    public Api(String apiName) {
        this.apiName = apiName;
    }

    /**
     * Options a client gives the API.
     */
    public interface ApiOptions {
        /**
         * Options that the client fills in itself.
         */
        public interface HasOptions extends ApiOptions {
        }
    }
}

// Stand-in for the network kit's web socket: the connection a WebSocketListener hears from.
package com.huawei.hms.framework.network.restclient.websocket;

public interface WebSocket {
}

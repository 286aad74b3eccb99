/*
 * Sends one call over the network at the end of an OkHttp interceptor chain, since it never calls
 * proceed. It writes the request headers and any body through the chain's HttpCodec, reads the
 * response headers, and returns a response whose body streams from the codec. Event listener
 * callbacks mark each phase in the order it happens. A matching request header can make it read
 * response headers before the body is sent, and a 100 status is skipped by reading headers once
 * more. It stops new streams on the allocation when the connection must not be reused, and it
 * rejects a 204 or 205 response that has a positive content length.
 */
package app.http;

import java.io.IOException;
import java.net.ProtocolException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.StreamAllocation;
import okhttp3.internal.http.HttpCodec;
import okhttp3.internal.http.HttpMethod;
import okhttp3.internal.http.RealInterceptorChain;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import util.StringDecoder;

public final class RequestBridgeInterceptor implements Interceptor {
    /**
     * Only changes how a 101 response is handled: when true, the body becomes an empty body
     * instead of one opened by the codec.
     */
    private final boolean forWebSocket;

    /**
     * @param forWebSocket true for requests initiated by the WebSocket API, false for requests
     *                     initiated by other APIs.
     */
    public RequestBridgeInterceptor(boolean forWebSocket) {
        this.forWebSocket = forWebSocket;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The cast requires a RealInterceptorChain that already holds the codec, allocation and
        // connection; any other Chain type throws ClassCastException.
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        HttpCodec exchangeCodec = realChain.httpStream();
        StreamAllocation streamAllocation = realChain.streamAllocation();
        RealConnection connection = (RealConnection) realChain.connection();
        Request userRequest = realChain.request();

        // Taken before the headers are written and reused for both the interim and the final
        // response, so the sent time covers the whole request write.
        long sentRequestMillis = System.currentTimeMillis();

        realChain.eventListener().requestHeadersStart(realChain.call());
        exchangeCodec.writeRequestHeaders(userRequest);
        realChain.eventListener().requestHeadersEnd(realChain.call(), userRequest);

        Response.Builder responseBuilder = null;
        // A body is written only when the method permits one and one is present; otherwise the
        // request is finished with headers alone.
        if (HttpMethod.permitsRequestBody(userRequest.method()) && userRequest.body() != null) {
            // When the request header matches, read the response headers before the body is sent.
            if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(userRequest.header(StringDecoder.decode(new byte[]{}, "")))) {
                // Flushing sends the headers so the server can answer before the body arrives; if
                // readResponseHeaders(true) returns null, the body is still written below.
                exchangeCodec.flushRequest();
                realChain.eventListener().responseHeadersStart(realChain.call());
                responseBuilder = exchangeCodec.readResponseHeaders(true);
            }

            // Write the request body unless a response was already read.
            if (responseBuilder == null) {
                realChain.eventListener().requestBodyStart(realChain.call());
                // This may be -1 when the length is unknown; the codec uses it to decide how to
                // frame the body stream.
                long contentLength = userRequest.body().contentLength();
                // Wrapping the codec sink in CountingSink lets requestBodyEnd report the bytes the
                // codec actually accepted.
                CountingSink requestBodyOut =
                        new CountingSink(exchangeCodec.createRequestBody(userRequest, contentLength));
                BufferedSink bufferedRequestBody = Okio.buffer(requestBodyOut);
                userRequest.body().writeTo(bufferedRequestBody);
                // Closing flushes the buffered bytes into CountingSink and closes the codec
                // stream, so the count is final before requestBodyEnd reads it.
                bufferedRequestBody.close();
                realChain.eventListener().requestBodyEnd(realChain.call(), requestBodyOut.successfulCount);
            } else if (!connection.isMultiplexed()) {
                // A response arrived before the body was sent; a non-multiplexed connection
                // must not be reused.
                streamAllocation.noNewStreams();
            }
        }

        // Runs on every path, with or without a body, before the final response headers are read.
        exchangeCodec.finishRequest();

        // Null here means either no early read happened or the early read returned null, so the
        // headers are read now.
        if (responseBuilder == null) {
            realChain.eventListener().responseHeadersStart(realChain.call());
            responseBuilder = exchangeCodec.readResponseHeaders(false);
        }

        Response response = responseBuilder
                .request(userRequest)
                .handshake(streamAllocation.connection().handshake())
                .sentRequestAtMillis(sentRequestMillis)
                .receivedResponseAtMillis(System.currentTimeMillis())
                .build();

        int code = response.code();
        // Example: a server that sends 100 and then 200 yields a first response with code 100,
        // which is discarded, and the second read supplies the response and code. Only one extra
        // read happens, so a second 100 would be returned as is.
        if (code == 100) {
            // interim 100 status, try again to read the actual response
            responseBuilder = exchangeCodec.readResponseHeaders(false);

            response = responseBuilder
                    .request(userRequest)
                    .handshake(streamAllocation.connection().handshake())
                    .sentRequestAtMillis(sentRequestMillis)
                    .receivedResponseAtMillis(System.currentTimeMillis())
                    .build();

            code = response.code();
        }

        // Fired once, for the response that is returned, never for a skipped 100.
        realChain.eventListener().responseHeadersEnd(realChain.call(), response);

        // Example: with forWebSocket true and code 101 the codec body is never opened, while with
        // forWebSocket false a 101 still gets the codec body.
        Response result = forWebSocket && code == 101
                // Connection is upgrading, but we need to ensure interceptors see a non-null response body.
                ? response.newBuilder().body(Util.EMPTY_RESPONSE).build()
                // Otherwise attach the body opened by the codec.
                : response.newBuilder().body(exchangeCodec.openResponseBody(response)).build();

        // Compares decoded text with one header on the request and one on the response; a match on
        // either side stops this allocation from opening new streams.
        if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(result.request().header(StringDecoder.decode(new byte[]{}, "")))
                || StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(result.header(StringDecoder.decode(new byte[]{}, "")))) {
            streamAllocation.noNewStreams();
        }

        // Example: code 204 with content length 10 throws, while a length of 0 or -1 passes,
        // because only positive lengths fail.
        if ((code == 204 || code == 205) && result.body().contentLength() > 0) {
            throw new ProtocolException(
                    StringDecoder.decode(new byte[]{}, "")
                            + code + StringDecoder.decode(new byte[]{}, "") + result.body().contentLength());
        }

        return result;
    }

    /**
     * Forwards each write to the codec sink and adds byteCount only after the delegate returns, so
     * a write that throws is not counted.
     */
    static final class CountingSink extends ForwardingSink {
        long successfulCount;

        CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            successfulCount += byteCount;
        }
    }
}

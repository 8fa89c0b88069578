/*
 * HTTP request value built from a RequestBuilder. The constructor takes url, method, body and tags
 * from the builder and builds headers from its HeadersBuilder; newBuilder goes the other way.
 * toString renders the request with the values of sensitive headers hidden.
 */
package unnamed;

import java.util.Iterator;

public final class Request {
    public final RequestBody body;
    public final Headers headers;
    public CacheControl cacheControl;
    public final HttpUrl url;
    public final String method;
    public final Unit tags;

    public Request(RequestBuilder builder) {
        // A null builder url never yields a Request: construction stops at Assertions.fail or at
        // the throw null after it.
        HttpUrl url = (HttpUrl) builder.url;
        if (url == null) {
            Assertions.fail("url == null");
            throw null;
        }
        this.url = url;
        this.method = builder.method;
        HeadersBuilder headers = (HeadersBuilder) builder.headers;
        // getClass forces a NullPointerException here if the builder has no headers, before
        // buildHeaders runs.
        headers.getClass();
        this.headers = CollectionsKt2.buildHeaders(headers);
        this.body = (RequestBody) builder.body;
        this.tags = (Unit) builder.tags;
    }

    public final RequestBuilder newBuilder() {
        RequestBuilder builder = new RequestBuilder(0);
        builder.url = this.url;
        builder.method = this.method;
        builder.body = this.body;
        builder.tags = this.tags;
        // The other fields are assigned as they are; the headers go back through toBuilder into a
        // HeadersBuilder.
        builder.headers = CollectionsKt2.toBuilder(this.headers);
        return builder;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder(32);
        sb.append("Request{method=");
        sb.append(this.method);
        sb.append(", url=");
        sb.append(this.url);
        Headers headers = this.headers;
        if (headers.size() != 0) {
            sb.append(", headers=[");
            // i counts the pairs printed so far, so ", " goes only before the second and later
            // ones. For example, two plain headers print as headers=[A:1, B:2].
            int i = 0;
            Iterator iterator = headers.iterator();
            while (true) {
                PairIterator pairIterator = (PairIterator) iterator;
                if (!pairIterator.hasNext()) {
                    break;
                }
                Object next = pairIterator.next();
                int i2 = i + 1;
                // A negative i means the count wrapped past Integer.MAX_VALUE; that case ends at
                // throwIndexOverflow and the throw null after it.
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                Pair pair = (Pair) next;
                String str = (String) pair.first;
                String str2 = (String) pair.second;
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(str);
                sb.append(':');
                // Values of sensitive headers are masked.
                sb.append(BytesHelper.isSensitiveHeader(str) ? "██" : str2);
                i = i2;
            }
            sb.append(']');
        }
        Unit empty = Unit.EMPTY;
        Unit unit = this.tags;
        // Tags are printed only when they differ from Unit.EMPTY.
        if (!CommonUtils.areEqual(unit, empty)) {
            sb.append(", tags=");
            sb.append(unit);
        }
        sb.append('}');
        String sb2 = sb.toString();
        return sb2;
    }
}

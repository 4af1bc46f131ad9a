/* Stand-in for MultiPartVolley (Ben Hardill's uk.me.hardill.volley.multipart, not served by any registry),
 * written from this app's callers: a Volley request that sends its parts as a multipart/form-data body
 * and delivers the raw NetworkResponse. */
package uk.me.hardill.volley.multipart;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MultipartRequest extends Request<NetworkResponse> {

    private final Map<String, String> headers;
    private final Response.Listener<NetworkResponse> listener;
    private final List<MultiPart> parts = new ArrayList<>();
    private final String boundary = "----volley-" + UUID.randomUUID();

    /** headers may be null (no extra headers). */
    public MultipartRequest(int method, String url, Map<String, String> headers,
                            Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.headers = headers;
        this.listener = listener;
    }

    /** Parts are sent in the order they are added. */
    public void addPart(MultiPart part) {
        parts.add(part);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (MultiPart part : parts) {
            write(out, "--" + boundary + "\r\n");
            write(out, "Content-Disposition: form-data; name=\"" + part.name + "\"");
            if (part instanceof FilePart) {
                FilePart file = (FilePart) part;
                write(out, "; filename=\"" + file.fileName + "\"\r\nContent-Type: " + file.mimeType);
            }
            write(out, "\r\n\r\n");
            out.write(part.data(), 0, part.data().length);
            write(out, "\r\n");
        }
        write(out, "--" + boundary + "--\r\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /** One field of the form. */
    public abstract static class MultiPart {

        final String name;

        MultiPart(String name) {
            this.name = name;
        }

        abstract byte[] data();
    }

    /** A text field, sent as UTF-8. */
    public static class FormPart extends MultiPart {

        private final String value;

        public FormPart(String name, String value) {
            super(name);
            this.value = value;
        }

        @Override
        byte[] data() {
            return value.getBytes(StandardCharsets.UTF_8);
        }
    }

    /** A file field with its file name and content type. */
    public static class FilePart extends MultiPart {

        private final String mimeType;
        private final String fileName;
        private final byte[] data;

        public FilePart(String name, String mimeType, String fileName, byte[] data) {
            super(name);
            this.mimeType = mimeType;
            this.fileName = fileName;
            this.data = data;
        }

        @Override
        byte[] data() {
            return data;
        }
    }
}

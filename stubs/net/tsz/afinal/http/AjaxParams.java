// Stand-in for afinal's AjaxParams: text and file parameters, sent as a multipart/form-data body when a file is
// present, else as a form-urlencoded body.
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

public class AjaxParams {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    // Parameters in the order they were put; a file parameter has a File value, a text one a String.
    private final List<String> keys = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();

    /**
     * Unlike afinal's AjaxParams, which keeps text parameters in a map and skips a null key or
     * value, every call is kept here in order, so a repeated key is sent twice and a null value is
     * still sent.
     */
    public void put(String key, String value) {
        keys.add(key);
        values.add(value);
    }

    public void put(String key, File file) throws FileNotFoundException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        keys.add(key);
        values.add(file);
    }

    public HttpEntity getEntity() {
        if (!values.isEmpty() && hasFile()) {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(UTF_8);
            ContentType text = ContentType.create("text/plain", UTF_8);
            for (int i = 0; i < keys.size(); i++) {
                Object value = values.get(i);
                if (value instanceof File) {
                    File file = (File) value;
                    builder.addBinaryBody(keys.get(i), file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
                } else {
                    builder.addTextBody(keys.get(i), value == null ? "" : (String) value, text);
                }
            }
            return builder.build();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (int i = 0; i < keys.size(); i++) {
            pairs.add(new BasicNameValuePair(keys.get(i), (String) values.get(i)));
        }
        ByteArrayEntity entity = new ByteArrayEntity(URLEncodedUtils.format(pairs, "UTF-8").getBytes(UTF_8));
        entity.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
        return entity;
    }

    private boolean hasFile() {
        for (Object value : values) {
            if (value instanceof File) {
                return true;
            }
        }
        return false;
    }
}

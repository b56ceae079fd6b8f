// Stand-in for xUtils 2's RequestParams: form parameters sent as an application/x-www-form-urlencoded body.
package com.lidroid.xutils.http;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

    private static final String CHARSET = "UTF-8";

    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

    /**
     * A null value is sent as the bare name.
     */
    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    /**
     * A new repeatable entity each call, so reading it (for a log) does not use up what is sent.
     */
    public HttpEntity getEntity() {
        String body = URLEncodedUtils.format(bodyParams, CHARSET);
        ByteArrayEntity entity = new ByteArrayEntity(body.getBytes(Charset.forName(CHARSET)));
        entity.setContentType("application/x-www-form-urlencoded; charset=" + CHARSET);
        return entity;
    }
}

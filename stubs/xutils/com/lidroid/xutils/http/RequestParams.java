// Stand-in for xUtils 2's RequestParams: form fields and files, in the order added.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    final List<Object[]> body = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        body.add(new Object[]{name, value == null ? "" : value});
    }

    public void addBodyParameter(String name, File file) {
        body.add(new Object[]{name, file});
    }

    /** The fields as they are now: the request sent keeps these even if more are added later. */
    public List<Object[]> snapshot() {
        return new ArrayList<>(body);
    }
}

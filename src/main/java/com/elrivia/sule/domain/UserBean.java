/*
 * Wraps one result string, readable through getResult and visible to the rest of the package as a
 * field.
 */
package com.elrivia.sule.domain;

public class UserBean {
    String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
    }
}

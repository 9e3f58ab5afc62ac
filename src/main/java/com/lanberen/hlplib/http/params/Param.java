/*
 * A name-value pair that ParamList searches by name through matches, which hands the comparison to
 * AndroidUtils.equalsIgnoreCase.
 */
package com.lanberen.hlplib.http.params;

import com.lanberen.hlplib.net.NameValuePair;
import com.lanberen.hlplib.utils.AndroidUtils;

public class Param extends NameValuePair {

    public Param() {
    }

    public Param(String name, String value) {
        super(name, value);
    }

    public boolean matches(String name) {
        return AndroidUtils.equalsIgnoreCase(getName(), name);
    }

}

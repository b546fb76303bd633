/*
 * Plain holder for an MVC call: class name, entity id, URL, headers and query.
 */
package com.fennero.core.serviceclient.mvc;

import java.util.HashMap;

public class MVCRequest {
    public String className = null;
    public String entityId  = null;
    public String url       = null;
    public HashMap<String, String> headers  = new HashMap<>();
    public MVCQuery data    = null;
}

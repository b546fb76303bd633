/*
 * Mutable wrapper around a JSONObject that collects query criteria for the generic MVC endpoints,
 * which send it as text via toJson() or nest it via getJsonObject().
 */
package com.fennero.core.serviceclient.mvc;

import org.json.JSONException;
import org.json.JSONObject;

public class MVCQuery {
  public String tableName = null;

  private JSONObject query = null;

  public MVCQuery() {
    query = new JSONObject();
  }

  /**
   * Passing null clears the Where key instead of storing a null; orderBy works the same way for
   * OrderBy.
   */
  public void where(String whereClause) {
    if (whereClause != null) {
      try {
        query.put("Where", whereClause);
      } catch (JSONException e) {
        // empty
      }
    }
    else {
      query.remove("Where");
    }
  }

  public void orderBy(String orderBy) {
      if (orderBy != null) {
          try {
              query.put("OrderBy", orderBy);
          } catch (JSONException e) {
              // empty
          }
      }
      else {
          query.remove("OrderBy");
      }
  }

  public MVCQuery setIncludeInactiveResults() {
    add("IncludeInactiveResults", true);
    return this;
  }

  /**
   * A null key or value is ignored, so add never removes an entry.
   */
  public void add(String key, Object value) {
    if (key != null && value != null) {
      try {
        query.put(key, value);
      } catch (JSONException e) {
        // empty
      }
    }
  }

  public String toJson() {
    return query.toString();
  }

  /**
   * Returns the live object, so later changes to this query show up in any request that has nested
   * it.
   */
  public JSONObject getJsonObject() {
    return query;
  }
}

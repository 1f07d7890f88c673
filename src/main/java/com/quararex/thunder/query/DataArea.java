/*
 * Filled by Gson from the area list. isParent treats a null and a zero-length parentId alike. App
 * matches getParentId against a province's getID.
 */
package com.quararex.thunder.query;

/**
 * One area row: a province has no parentId, a city names its province.
 */
public class DataArea {
    private String id;
    public String name;
    private String parentId;
    public boolean isShow;

    public boolean isParent() {
        return parentId == null || parentId.length() == 0;
    }

    public String getID() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }
}

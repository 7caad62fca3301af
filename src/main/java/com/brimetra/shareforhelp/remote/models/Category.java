package com.brimetra.shareforhelp.remote.models;

/**
 * A challenge category: id, localized name and icon URL. toString() is the name, used as the
 * label in selection dialogs.
 */
public class Category {
    private Long id;
    private String name;
    private String icon;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        return name == null ? "" : name;
    }
}

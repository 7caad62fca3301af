package com.brimetra.shareforhelp.remote.models;

/**
 * A language challenges can be in: id, ISO code (e.g. "hu"), English name and its own name.
 * toString() is the label shown in dialogs (own name, else name, else code). Two languages are
 * equal when their id and code are equal, so lists fetched separately can be matched.
 */
public class Language {
    private Long id;
    private String code;
    private String name;
    private String ownName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwnName() {
        return ownName;
    }

    public void setOwnName(String ownName) {
        this.ownName = ownName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Language that = (Language) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        return code != null ? code.equals(that.code) : that.code == null;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (code != null ? code.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        if (ownName != null) return ownName;
        if (name != null) return name;
        return code == null ? "" : code;
    }
}

package com.DraviNex.gradetrackerpro;

/**
 * Pairs a GpaScale with a PercentScale, copying the scale's id and name at construction.
 */
public class CourseEntry {
    private GpaScale owner;
    private PercentScale meta;
    private Integer metaId;
    private String metaName;

    public CourseEntry(){}

    /**
     * meta must not be null; its id and name are read immediately.
     */
    public CourseEntry(GpaScale owner, PercentScale meta){
        this.owner = owner;
        this.meta = meta;
        this.metaId = meta.getId();
        this.metaName = meta.getName();
    }

    public GpaScale getOwner() {
        return owner;
    }

    public PercentScale getMeta() {
        return meta;
    }

    public Integer getMetaId() {
        return metaId;
    }

    public String getMetaName() {
        return metaName;
    }

    @Override
    public String toString(){
        return getMetaName();
    }
}

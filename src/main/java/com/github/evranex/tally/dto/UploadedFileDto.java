/*
 * Serializable record of an uploaded file: id, order, name, paths, type, size and flags. The name,
 * path and type setters trim surrounding whitespace, while url and direct field writes keep values
 * exactly as given.
 */
package com.github.evranex.tally.dto;

import java.io.Serializable;

public class UploadedFileDto implements Serializable {
    /**
     * Fixed at 1 so that serialized instances keep matching while the serialized fields stay
     * compatible.
     */
    public final static long serialVersionUID = 1L;

    public Long id;

    /**
     * sort_order
     */
    public Short sortOrder;

    /**
     * 文件名称
     */
    public String name;

    /**
     * 文件相对路径
     */
    public String path;


    /**
     * 完整地址
     */
    public String url;
    /**
     * type
     */
    public String type;



    /**
     * size
     */
    public Integer size;

    public Integer dateline;

    public Short isDeleted;

    public Integer getDateline() {
        return dateline;
    }

    public Long getId() {
        return id;
    }

    public Short getIsDeleted() {
        return isDeleted;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Integer getSize() {
        return size;
    }

    public Short getSortOrder() {
        return sortOrder;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setDateline(Integer dateline) {
        this.dateline = dateline;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsDeleted(Short isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setName(String name) {
        // Trims but keeps null as null: " a.png " becomes "a.png". Assigning the public field
        // directly skips this trimming.
        this.name = name == null ? null : name.trim();
    }

    public void setPath(String path) {
        this.path = path == null ? null : path.trim();
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setSortOrder(Short sortOrder) {
        this.sortOrder = sortOrder;
    }


    public void setType(String type) {
        this.type = type == null ? null : type.trim();
    }

    public void setUrl(String url) {
        // Unlike name, path and type, the URL is stored untrimmed.
        this.url = url;
    }

}

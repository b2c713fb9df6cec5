package com.miribex.libbeautycommon.online.bean;

/**
 * What to ask the store for: the product (app name), the kind (function name) and the name of the
 * file the reply is cached in.
 */
public class ResourceConfig {

    private String product;
    private String kind;
    private String cacheFile;

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getCacheFile() {
        return cacheFile;
    }

    public void setCacheFile(String cacheFile) {
        this.cacheFile = cacheFile;
    }
}

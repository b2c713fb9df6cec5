package com.miribex.libbeautycommon.online.bean;

import com.miribex.libbeautycommon.online.material.MaterialRes;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the store, named by its unique name, with its materials.
 */
public class ResourceItem {

    private final String name;
    private final List<MaterialRes> materials = new ArrayList<>();

    public ResourceItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<MaterialRes> getMaterials() {
        return materials;
    }
}

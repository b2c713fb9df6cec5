/*
 * Holds one store group's fields plus its items of type T. addContentItem appends without any
 * check, so items keep their insertion order and duplicates stay. The count and the list both read
 * that one live list.
 */
package meltavik.best.libfacestickercamera.resource.onlinestore.resource;

import org.obvivex.lib.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the material store with its items, in the order they were added.
 */
public class WBMaterialGroupRes<T extends WBMaterialRes> extends WBRes {
    private String groupID;
    private String uniqueGroupName;
    private String groupName;
    private String groupIconUriPath;
    private int groupOrder;
    private LocationType groupType;
    /**
     * Final and created with the group, so it is never null and the getter always returns the same
     * instance.
     */
    private final List<T> materialResList = new ArrayList<T>();

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getUniqueGroupName() {
        return uniqueGroupName;
    }

    public void setUniqueGroupName(String uniqueGroupName) {
        this.uniqueGroupName = uniqueGroupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupIconUriPath(String groupIconUriPath) {
        this.groupIconUriPath = groupIconUriPath;
    }

    public int getGroupOrder() {
        return groupOrder;
    }

    public void setGroupOrder(int groupOrder) {
        this.groupOrder = groupOrder;
    }

    public void setGroupType(LocationType groupType) {
        this.groupType = groupType;
    }

    public void addContentItem(T res) {
        materialResList.add(res);
    }

    /**
     * The group's own list; changes to it change the group.
     */
    public List<T> getWBMaterialResList() {
        return materialResList;
    }

    /**
     * Also counts items that were added or removed through the list the getter returns.
     */
    public int getCountWBMaterialRes() {
        return materialResList.size();
    }
}

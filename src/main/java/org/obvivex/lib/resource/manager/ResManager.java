package org.obvivex.lib.resource.manager;

import org.obvivex.lib.resource.WBRes;

/**
 * An indexed list of resources, as the resource bars show them.
 */
public interface ResManager {

    int getCount();

    WBRes getRes(int index);
}

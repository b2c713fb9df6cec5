/*
 * Exposes a list of material resources; the hat and necklace thumbnail providers implement it.
 */
package com.miribex.libmakeup.material;

import com.miribex.libbeautycommon.online.material.MaterialRes;

import java.util.List;

/**
 * 贴纸列表提供者
 */
public interface MaterialListProvider {

	public List<MaterialRes> getMaterialList();
}

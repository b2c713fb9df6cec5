/*
 * Holds an array of integer point indexes, read and replaced through its getter and setter.
 */
package com.miribex.libbeautycommon.data;

public class FacePointsIndexParam {
	
	private int[] pointindexarray;
	
		
	public int[] getPointindexarray() {
		return pointindexarray;
	}


	public void setPointindexarray(int[] pointindexarray) {
		this.pointindexarray = pointindexarray;
	}
}

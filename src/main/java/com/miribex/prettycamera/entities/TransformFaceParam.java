/*
 * Holds an array of integer point indexes, read and replaced through its getter and setter.
 */
package com.miribex.prettycamera.entities;

public class TransformFaceParam {
	private int[] pointindexarray;
	
		
	public int[] getPointindexarray() {
		return pointindexarray;
	}


	public void setPointindexarray(int[] pointindexarray) {
		this.pointindexarray = pointindexarray;
	}
}

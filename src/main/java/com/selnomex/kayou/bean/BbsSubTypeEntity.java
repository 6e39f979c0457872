/*
 * Pairs a name and an id in public fields set by the constructor.
 */
package com.selnomex.kayou.bean;

public class BbsSubTypeEntity {
	
	public BbsSubTypeEntity(String name,String id){
		this.name = name;
		this.id = id;
	}
	public String name;
	public String id;
}

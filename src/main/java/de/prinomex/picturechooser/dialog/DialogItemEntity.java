package de.prinomex.picturechooser.dialog;

public class DialogItemEntity{
	public int id,color;
	public String name;
	public boolean isTitle;
	
	
	public DialogItemEntity(String name,int id){
		this(name,false,id);
	}
	
	public DialogItemEntity(String name,int id,int color){
		this(name,false,id,color);
	}
	
	public DialogItemEntity(String name,boolean isTitle,int id){
		this(name,isTitle,id,-1);
	}
	
	/**
	 * A color of -1 means no custom color; the shorter constructors pass -1 and isTitle false.
	 */
	public DialogItemEntity(String name,boolean isTitle,int id,int color){
		this.name = name;
		this.isTitle = isTitle;
		this.id = id;
		this.color = color;
	}
}

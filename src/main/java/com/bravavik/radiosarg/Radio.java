package com.bravavik.radiosarg;

/**
 * One favorite entry: a numeric row id, a name, and the radio's string index.
 */
public class Radio
{
	//private variables
	int _id;
	String _nome;
	String _indice;
	
	// Empty constructor
	public Radio(){

	}
	// constructor
	public Radio(int id, String name, String indice){
		this._id = id;
		this._nome = name;
		this._indice = indice;
	}
	
	// constructor
	public Radio(String name, String indice){
		this._nome = name;
		this._indice = indice;
	}
	// getting ID
	public int getID(){
		return this._id;
	}
	
	// setting id
	public void setID(int id){
		this._id = id;
	}
	
	// getting name
	public String getNome(){
		return this._nome;
	}
	
	// setting name
	public void setNome(String name){
		this._nome = name;
	}
	
	// getting index
	public String getIndice(){
		return this._indice;
	}
	
	// setting index
	public void setIndice(String indice){
		this._indice = indice;
	}
}

package com.dallelor.net;

/**
* Representation of a file entry.
*/
public class FileEntry
{
/**
* File name.
*/
public String name;
/**
* File length.
*/
public int size;
/**
* UTC file modification time.
*/
public long modified;
/**
* Directory flag.
*/
public boolean directory;
}

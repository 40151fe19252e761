package com.valrafen.friendlist;

import java.util.ArrayList;

/**
 * One page of people (AccountInfo) and the total the list has.
 */
public class PageResult {
	public int total;
	public ArrayList items;
}

package com.hp.ifc.util;

import java.util.Hashtable;

/**  AppHashTable is the Hashtable of the application's types.
  */
public class AppHashTable extends Hashtable {
	public static final String REVISION = "$Revision: 1 $";
}

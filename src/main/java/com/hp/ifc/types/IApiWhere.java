package com.hp.ifc.types;

/**  IApiWhere is a where that can give its plain criteria as an ApiWhere.
  */
public interface IApiWhere {
	public static final String REVISION = "$Revision: 1 $";

	public ApiWhere getPureWhere();
}

package com.hp.ifc.api;

/**  IUnique is an object known by its OID.
  */
public interface IUnique {
	public static final String REVISION = "$Revision: 1 $";

	/**  Returns the OID as a Long.
	 */
	public Long getOID();
}

package com.hp.ifc.io;

/**  IAppPersistable is an object that loads and saves itself through an IAppDataStream.
  */
public interface IAppPersistable {
	public static final String REVISION = "$Revision: 1 $";

	/**  Load an object by reading it from an IAppDataStream.
	 */
	public void load(IAppDataStream ds);

	/**  Save an object by writing it to an IAppDataStream.
	 */
	public void save(IAppDataStream ds);
}

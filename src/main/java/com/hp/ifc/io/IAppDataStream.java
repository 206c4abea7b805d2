package com.hp.ifc.io;

/**  IAppDataStream is the stream an IAppPersistable reads itself from and writes itself to.
  *  Its methods throw unchecked exceptions only.
  */
public interface IAppDataStream {
	public static final String REVISION = "$Revision: 1 $";

	public boolean readBoolean();

	public void writeBoolean(boolean b);

	public int readInt();

	public void writeInt(int i);

	public long readLong();

	public void writeLong(long l);

	public Object readObject();

	public void writeObject(Object o);
}
